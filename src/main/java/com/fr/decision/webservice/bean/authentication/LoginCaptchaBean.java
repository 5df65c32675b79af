package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 带验证码的登录请求：登录 token、验证码、保持登录的天数和登录前访问的地址
 */
public class LoginCaptchaBean extends BaseBean {

    private static final long serialVersionUID = 1175801174792160383L;

    private String token;
    private String captcha;
    private int validity;
    private String origin;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
