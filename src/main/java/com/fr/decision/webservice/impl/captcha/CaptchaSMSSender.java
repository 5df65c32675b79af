package com.fr.decision.webservice.impl.captcha;

import com.fr.base.sms.SMSManager;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * 短信发送验证码
 */
public class CaptchaSMSSender extends CaptchaSender {

    /**
     * 短信服务上验证码短信的模板
     */
    private static final String CAPTCHA_TEMPLATE = "verification_code";

    @Override
    protected boolean accept(String type) {
        return "mobile".equals(type);
    }

    @Override
    public List<String> getReceiveUserNames(String receiver) throws Exception {
        return UserService.getInstance().getUserNamesFromMobile(receiver);
    }

    @Override
    public void sendCaptcha(String receiver, String captcha) throws Exception {
        SMSManager.getInstance().sendSMSByMobile(CAPTCHA_TEMPLATE, JSONObject.create().put("#code#", captcha), receiver);
    }
}
