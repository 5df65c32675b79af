package com.fr.decision.webservice.impl.captcha;

import com.fr.base.EmailManager;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.webservice.utils.DecisionServiceConstants;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.locale.InterProviderFactory;

import java.util.List;

/**
 * 邮件发送验证码
 */
public class CaptchaEmailSender extends CaptchaSender {

    @Override
    protected boolean accept(String type) {
        return "email".equals(type);
    }

    @Override
    public List<String> getReceiveUserNames(String receiver) throws Exception {
        return UserService.getInstance().getUserNamesFromEmail(receiver);
    }

    @Override
    public void sendCaptcha(String receiver, String captcha) throws Exception {
        String subject = AppearanceConfig.getInstance().getPlatformTitle();
        long minutes = DecisionServiceConstants.CAPTCHA_TIMEOUT / (60 * 1000L);
        String content = InterProviderFactory.getProvider().getLocText("Fine-Dec_Captcha") + ": " + captcha
                + " (" + minutes + " min)";
        EmailManager.getInstance().send(receiver, subject, content);
    }
}
