/*
 * Runtime marker for a class or method that lists the license function points it requires and how
 * to combine them; with the default SINGLE only the first listed point is checked.
 */
package com.fr.decision.webservice.annotation;

import com.fr.license.function.VT4FR;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SINGLE(只有一个): 只需定义一个功能点
 * OR(针对功能类似，不同表达): 需要定义多个功能点
 * AND(强绑定: 缺一不可): 需要定义多个功能点
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FunctionSupport {

    VT4FR[] function();

    FunctionCheckType functionCheckType() default FunctionCheckType.SINGLE;
}
