package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 修改手机或邮箱：新的手机或邮箱和收到的验证码
 */
public class AccountChangeBean extends BaseBean {

    private static final long serialVersionUID = 1658071744090270680L;

    private String newAttribute;
    private String captcha;
    private String captchaToken;

    public String getNewAttribute() {
        return newAttribute;
    }

    public void setNewAttribute(String newAttribute) {
        this.newAttribute = newAttribute;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
