package com.fr.decision.privilege.encrpt;

/**
 * 密码加密方式: 将明文密码转为保存在数据库中的形式
 */
public interface PasswordValidator {

    /**
     * 加密明文
     *
     * @param originText 明文
     * @return 密文
     */
    String encode(String originText);

    /**
     * 加密用户的密码, 可以用户名作盐
     *
     * @param originUserName 用户名
     * @param originPassword 明文密码
     * @return 密文
     */
    String encode(String originUserName, String originPassword);
}
