package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置项修改时记录操作日志，加在配置类的字段上
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionConfigRecord {

    /**
     * 日志模块
     */
    String type() default "Dec-Manage_PlatformModule";

    /**
     * 日志子模块
     */
    String item() default "Dec-Basic_Login";

    /**
     * 来源
     */
    String resource();

    /**
     * 操作的类型
     */
    OperateType operateType() default OperateType.SWITCH;

    /**
     * 自定义的操作文字，见 {@link OperateType#parseOperateValue(Object, String[])}
     */
    String[] operateValue() default {};
}
