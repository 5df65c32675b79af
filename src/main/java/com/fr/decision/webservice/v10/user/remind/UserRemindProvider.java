package com.fr.decision.webservice.v10.user.remind;

import com.fr.decision.webservice.bean.user.UserBean;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户账号变化后的提醒方式（如邮件通知账号、密码）
 */
public interface UserRemindProvider {

    /**
     * @param req            当前请求
     * @param userBean       变化后的用户信息
     * @param serviceUrlInfo 平台地址
     */
    void remind(HttpServletRequest req, UserBean userBean, String serviceUrlInfo) throws Exception;
}
