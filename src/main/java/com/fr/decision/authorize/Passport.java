package com.fr.decision.authorize;

/**
 * 登录认证方式: 校验用户输入的密码
 */
public interface Passport {

    /**
     * 认证方式的类型标识, 如 default, ldap, http
     */
    String markType();

    /**
     * 校验登录
     *
     * @param username      用户名
     * @param inputPassword 用户输入的明文密码
     * @param savedPassword 数据库中保存的(已加密的)密码
     * @param hashPassword  按用户来源的加密方式加密后的输入密码
     * @return 通过校验时为true
     */
    boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword);
}
