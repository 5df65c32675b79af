/*
 * Holds the three login verification switches for slider, SMS and email checks, each stored in a
 * Conf holder, with getInstance caching the instance ConfigContext supplies.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;

/**
 * 登录验证码信息
 */

public class LoginVerificationConfig extends DefaultConfiguration {
    /**
     * 仅设置验证过程的密码错误次数，用于设置滑动验证码是否显示
     */
    public static final int SLIDER_ERROR_TIME = 2;
    /**
     * Cached instance, filled on the first getInstance call.
     */
    private static volatile LoginVerificationConfig loginVerificationConfig = null;

    /**
     * Asks ConfigContext only while the cache is null, then returns the same object.
     */
    public static LoginVerificationConfig getInstance() {
        if (loginVerificationConfig == null) {
            loginVerificationConfig = ConfigContext.getConfigInstance(LoginVerificationConfig.class);
        }
        return loginVerificationConfig;
    }

    /**
     * 滑动验证开关
     */
    @DecisionConfigRecord(resource = "Dec-System_Slider_Authentication")
    private Conf<Boolean> sliderVerification;
    /**
     * 短信验证功能开关
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_SMS_Authentication")
    private Conf<Boolean> smsVerification;
    /**
     * 邮件验证功能开关
     */
    @DecisionConfigRecord(resource = "Dec-System_Email_Authentication")
    private Conf<Boolean> emailVerification;

    /**
     * All three switches start false and change only through their setters.
     */
    public LoginVerificationConfig() {
        sliderVerification = Holders.simple(false);
        smsVerification = Holders.simple(false);
        emailVerification = Holders.simple(false);
    }

    public boolean isSliderVerification() {
        return sliderVerification.get();
    }

    /**
     * Each setter writes only its own holder; turning one switch on leaves the other two as they
     * were.
     */
    public void setSliderVerification(boolean sliderVerification) {
        this.sliderVerification.set(sliderVerification);
    }

    public boolean isSmsVerification() {
        return smsVerification.get();
    }

    public void setSmsVerification(boolean smsVerification) {
        this.smsVerification.set(smsVerification);
    }

    public boolean isEmailVerification() {
        return emailVerification.get();
    }

    public void setEmailVerification(boolean emailVerification) {
        this.emailVerification.set(emailVerification);
    }
}
