/*
 * Maps the stored integer codes 0 to 3 to product kinds, and back through toInteger.
 */
package com.fr.decision.webservice.bean.template;

import com.fr.general.GeneralUtils;
import com.fr.stable.db.constant.IntegerType;

public enum TemplateProductType implements IntegerType {
    /**
     * 无限制
     */
    NONE(0),
    /**
     * 决策
     */
    DECISION(1),
    /**
     * 报表
     */
    FINE_REPORT(2),
    /**
     * BI
     */
    FINE_BI(3);

    private int type;

    TemplateProductType(int type) {
        this.type = type;
    }

    @Override
    public int toInteger() {
        return type;
    }

    /**
     * Converts the argument to a number and takes its int value, then matches it; a code without a
     * constant, such as 7, yields NONE rather than null.
     */
    public static TemplateProductType parse(Object object) {
        return parse(GeneralUtils.objectToNumber(object).intValue());
    }

    private static TemplateProductType parse(int type) {
        for (TemplateProductType templateProductType : values()) {
            if(templateProductType.type == type) {
                return templateProductType;
            }
        }
        return NONE;
    }
}
