package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * targetIndex 开始于1
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionUserChecker {

    /**
     * 角色校验类型
     *
     * @return
     */
    RoleCheckerType roleCheckerType() default RoleCheckerType.USER;

    /**
     * 参数对应的索引
     *
     * 各个索引对应的下标即可,如果有多个要传入多个下标
     *
     * @return 下标从1开始,索引代表第几个参数对应的id
     */
    int[] targetIndex() default {};
}
