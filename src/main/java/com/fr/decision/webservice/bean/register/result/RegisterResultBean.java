/*
 * Base result bean for license registration. Its constructor reads the current license's maximum
 * concurrency level and stores it as text, while type is left for callers to set. Empty fields are
 * left out of JSON output.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.general.ComparatorUtils;
import com.fr.regist.FRCoreContext;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

/**
 * 保存注册结果
 *
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class RegisterResultBean extends BaseBean {

    private static final long serialVersionUID = 8562256251271019371L;

    private String concurrency;

    private String type;


    public RegisterResultBean() {
        this.concurrency = String.valueOf(FRCoreContext.getLicense().maxConcurrencyLevel());
        // Both 0 and Integer.MAX_VALUE are replaced by the not-limited key string instead of a
        // number; any other level, such as 50, stays "50".
        if (ComparatorUtils.equals("0", concurrency) || ComparatorUtils.equals(String.valueOf(Integer.MAX_VALUE), concurrency)) {
            this.concurrency = "FR-Engine_Not_limited_IP";
        }
    }


    public String getConcurrency() {
        return concurrency;
    }

    public void setConcurrency(String concurrency) {
        this.concurrency = concurrency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
