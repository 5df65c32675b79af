/*
 * Groups the account-wide user settings into one object: login authentication settings, the user
 * data-set import configuration and two reminder-email flags. Nothing is created on construction,
 * so both bean getters return null and both flags are false until the setters run. The setters
 * keep the references given, so later changes to a passed bean are visible through this object.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.authentication.PassportsBean;

/**
 * Description: 用户账号全局设置
 */
public class UserGlobalSetBean {

    private PassportsBean loginAuthenticBean;

    private UserDataSetBean userDataSetBean;

    /**
     * 向用户发送第一次登录提醒邮件
     */
    private boolean emailRemindAfterAddUser;
    /**
     * 重置密码后自动发送邮件
     */
    private boolean emailRemindAfterResetPassword;

    public PassportsBean getLoginAuthenticBean() {
        return loginAuthenticBean;
    }

    public void setLoginAuthenticBean(PassportsBean loginAuthenticBean) {
        this.loginAuthenticBean = loginAuthenticBean;
    }

    public UserDataSetBean getUserDataSetBean() {
        return userDataSetBean;
    }

    public void setUserDataSetBean(UserDataSetBean userDataSetBean) {
        this.userDataSetBean = userDataSetBean;
    }

    public boolean isEmailRemindAfterAddUser() {
        return emailRemindAfterAddUser;
    }

    public void setEmailRemindAfterAddUser(boolean emailRemindAfterAddUser) {
        this.emailRemindAfterAddUser = emailRemindAfterAddUser;
    }

    public boolean isEmailRemindAfterResetPassword() {
        return emailRemindAfterResetPassword;
    }

    public void setEmailRemindAfterResetPassword(boolean emailRemindAfterResetPassword) {
        this.emailRemindAfterResetPassword = emailRemindAfterResetPassword;
    }
}
