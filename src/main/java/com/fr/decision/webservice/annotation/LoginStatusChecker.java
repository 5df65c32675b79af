package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.v10.login.TokenResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 登录状态检查，可加在类或方法上，方法上的优先
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginStatusChecker {

    /**
     * 是否需要检查登录状态
     */
    boolean required() default true;

    /**
     * 从哪里取登录的 token
     */
    TokenResource tokenResource() default TokenResource.HEADER;
}
