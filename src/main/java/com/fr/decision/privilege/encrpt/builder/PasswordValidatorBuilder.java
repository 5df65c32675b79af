package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;

/**
 * 按加密方式的类型值创建密码加密器
 */
public interface PasswordValidatorBuilder {

    /**
     * 支持的加密方式类型值
     */
    int acceptType();

    /**
     * @param className 自定义加密时的实现类名
     */
    PasswordValidator build(String className);
}
