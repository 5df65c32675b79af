package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的操作需要打印日志的在controller 方法上加注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionControllerLog {

    /**
     * 日志模块
     *
     * @return
     */
    String type() default "";

    /**
     * 日志子模块
     *
     * @return
     */
    String item() default "";

    /**
     * 操作
     *
     * @return
     */
    String operate() default "";

    /**
     * 来源
     *
     * @return
     */
    String resource() default "";

    /**
     * 是否记录入参
     */
    boolean recordParam() default true;

    /**
     * 操作的详情
     *
     * @return 可以包含多个key, 其中的占位符 采用 {} 表示
     *
     * 例如:
     *
     * {CasBase.WebReport-Top-Add_Succeed, [OLAP-title], CasBase.WebReport-Top-To-Parent}
     */
    String[] detail() default {};


}
