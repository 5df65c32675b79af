package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路径变量，值可以含有编码过的特殊字符(如 "/")，由 {@link FinePathVariableMethodArgumentResolver} 再解码一次
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface FinePathVariable {

    /**
     * 路径模板中变量的名字
     */
    String value();
}
