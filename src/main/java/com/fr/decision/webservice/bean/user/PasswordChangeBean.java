package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 修改密码的请求
 */
public class PasswordChangeBean extends BaseBean {

    private static final long serialVersionUID = -3183048709435148684L;

    private String username;
    private String oldPassword;
    private String newPassword;
    private boolean encrypted;
    private boolean supportCustomEncrypt;
    private String captchaToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isSupportCustomEncrypt() {
        return supportCustomEncrypt;
    }

    public void setSupportCustomEncrypt(boolean supportCustomEncrypt) {
        this.supportCustomEncrypt = supportCustomEncrypt;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
