package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 访问控制器需要的管理模块权限，可加在类或方法上，方法上的优先
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VisitRefer {

    /**
     * 需要访问权限的管理模块
     */
    String[] refer() default {};

    /**
     * 是否需要检查模块权限
     */
    boolean required() default true;
}
