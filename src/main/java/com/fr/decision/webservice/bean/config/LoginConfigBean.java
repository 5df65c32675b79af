package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 登录设置，超时时间以分钟计
 */
public class LoginConfigBean extends BaseBean {

    private static final long serialVersionUID = 4244934067634451229L;

    private boolean showLastLoginedInfo;
    private boolean singleLogin;
    private boolean supportForgetPwd;
    private boolean smsVerificationAfterForgetPassword;
    private boolean emailVerificationAfterForgetPassword;
    private int singleLoginMode;
    private boolean smsRemind;
    private boolean emailRemind;
    private boolean emailVerificationAfterChangePassword;
    private boolean smsVerificationAfterChangePassword;
    private int loginTimeout;
    private boolean sliderVerification;

    public boolean isShowLastLoginedInfo() {
        return showLastLoginedInfo;
    }

    public void setShowLastLoginedInfo(boolean showLastLoginedInfo) {
        this.showLastLoginedInfo = showLastLoginedInfo;
    }

    public boolean isSingleLogin() {
        return singleLogin;
    }

    public void setSingleLogin(boolean singleLogin) {
        this.singleLogin = singleLogin;
    }

    public boolean isSupportForgetPwd() {
        return supportForgetPwd;
    }

    public void setSupportForgetPwd(boolean supportForgetPwd) {
        this.supportForgetPwd = supportForgetPwd;
    }

    public boolean isSmsVerificationAfterForgetPassword() {
        return smsVerificationAfterForgetPassword;
    }

    public void setSmsVerificationAfterForgetPassword(boolean smsVerificationAfterForgetPassword) {
        this.smsVerificationAfterForgetPassword = smsVerificationAfterForgetPassword;
    }

    public boolean isEmailVerificationAfterForgetPassword() {
        return emailVerificationAfterForgetPassword;
    }

    public void setEmailVerificationAfterForgetPassword(boolean emailVerificationAfterForgetPassword) {
        this.emailVerificationAfterForgetPassword = emailVerificationAfterForgetPassword;
    }

    public int getSingleLoginMode() {
        return singleLoginMode;
    }

    public void setSingleLoginMode(int singleLoginMode) {
        this.singleLoginMode = singleLoginMode;
    }

    public boolean isSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(boolean smsRemind) {
        this.smsRemind = smsRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public boolean isEmailVerificationAfterChangePassword() {
        return emailVerificationAfterChangePassword;
    }

    public void setEmailVerificationAfterChangePassword(boolean emailVerificationAfterChangePassword) {
        this.emailVerificationAfterChangePassword = emailVerificationAfterChangePassword;
    }

    public boolean isSmsVerificationAfterChangePassword() {
        return smsVerificationAfterChangePassword;
    }

    public void setSmsVerificationAfterChangePassword(boolean smsVerificationAfterChangePassword) {
        this.smsVerificationAfterChangePassword = smsVerificationAfterChangePassword;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public void setLoginTimeout(int loginTimeout) {
        this.loginTimeout = loginTimeout;
    }

    public boolean isSliderVerification() {
        return sliderVerification;
    }

    public void setSliderVerification(boolean sliderVerification) {
        this.sliderVerification = sliderVerification;
    }
}
