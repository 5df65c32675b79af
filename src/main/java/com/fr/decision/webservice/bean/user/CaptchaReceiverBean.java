package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 发送验证码的请求：用户、发送方式(短信或邮件)和接收者
 */
public class CaptchaReceiverBean extends BaseBean {

    private static final long serialVersionUID = -4108989940394194496L;

    private String username;
    private String type;
    private String receiver;
    private String captchaSendToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getCaptchaSendToken() {
        return captchaSendToken;
    }

    public void setCaptchaSendToken(String captchaSendToken) {
        this.captchaSendToken = captchaSendToken;
    }
}
