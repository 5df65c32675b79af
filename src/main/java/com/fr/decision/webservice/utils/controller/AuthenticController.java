/*
 * Declares the checks behind a user login: matching the password sent by the front end against a
 * User, with or without the Device, and confirming the user's type is allowed on that device. It
 * also declares how a wrong password and a forced login lock are handled per session, and how
 * mobile single-device login is enforced. That enforcement can force an earlier login on another
 * terminal to be logged out.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.stable.web.Device;

/**
 * Per their own docs, both doAuthentication forms return true when verification fails, not when it
 * passes; the two-argument form is deprecated in favour of the Device-aware one.
 */
public interface AuthenticController {
    /**
     * 权限验证
     * @param user
     * @param passwordGot
     * @return 是否验证不通过
     */
    @Deprecated
    boolean doAuthentication(User user, String passwordGot) throws Exception;

    /**
     * 权限验证
     * @param user user对象
     * @param passwordGot 前端传的密码
     * @param device 设备
     * @return 是否验证不通过
     */
    boolean doAuthentication(User user, String passwordGot, Device device) throws Exception;

    /**
     * 检查用户类型是否支持该设备
     *
     * @param user
     * @param device
     */
    void checkUserTypeAvailable(User user, Device device) throws Exception;

    /**
     * 密码错误的处理
     *
     * @param user
     * @param device
     */
    void dealWithPasswordError(User user, Device device, String passwordGot, String sessionId) throws Exception;

    /**
     * 验证登录是否强制锁定
     *
     * @param user
     * @param device
     */
    void dealWithLoginLock(User user, Device device, String sessionId, String appName) throws Exception;

    /**
     * 验证移动端用户单机登录
     */
    void verifySingleLoginStatus(String userId, TerminalHandler device, String appName, String username) throws Exception;

    /**
     * 移动端用户单机登录 强制踢掉里面
     *
     * @param appName
     * @param username
     */
    void logoutSingleLoginInvalidUser(String appName, TerminalHandler terminal, String username) throws Exception;

}
