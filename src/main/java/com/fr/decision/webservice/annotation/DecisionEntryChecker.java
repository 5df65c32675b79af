package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 入口校验注解
 * authorityType: 需要进行校验的权限类型,默认为3
 * targetIndex: 方法参数中需要进行入口校验的入口id的索引
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionEntryChecker {

    /**
     * 对应的权限集合
     * @return
     */
    int[] authorityType() default {3};

    /**
     * 参数对应的索引
     *
     * 各个索引对应的下标即可,如果有多个要传入多个下标
     *
     * @return 下标从1开始,索引代表第几个参数对应的id
     */
    int[] targetIndex() default {};
}
