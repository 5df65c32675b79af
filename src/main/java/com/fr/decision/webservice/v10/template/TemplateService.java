/*
 * Reads and writes the template authorisation settings held in TemplateAuthConfig and issues
 * signed tokens for templates. Writes run through Configurations.update with a Worker whose
 * targets() names TemplateAuthConfig, so the open flag, type, configured-once flag and key are
 * applied in one configuration transaction. getDigitalSign builds an HS256 JWT carrying the
 * template ID and signed with the stored digital auth key. isDigitalSignTemplateAuthType tells
 * callers whether that scheme is switched on.
 */
package com.fr.decision.webservice.v10.template;

import com.fr.cert.token.SignatureAlgorithm;
import com.fr.config.Configuration;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.impl.template.DigitalSignTemplateAuthType;
import com.fr.decision.webservice.impl.template.TemplateAuthType;
import com.fr.security.JwtUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.Date;

public class TemplateService {
    private volatile static TemplateService instance;

    public static TemplateService getInstance() {
        if (instance == null) {
            synchronized (TemplateService.class) {
                if (instance == null) {
                    instance = new TemplateService();
                }
            }
        }
        return instance;
    }

    public void setTemplateAuthConfig(final TemplateAuthConfigBean templateAuthConfigBean) throws Exception {
        // Read before the transaction so the worker can combine it with the new state.
        // configuredOnce is sticky: previous true with open false stays true; previous false with
        // open false gives false; any save with open true sets it.
        final boolean isConfiguredOnce = TemplateAuthConfig.getInstance().getConfiguredOnce();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                int tempAuthType = templateAuthConfigBean.getTempAuthType();
                boolean tempAuthOpen = templateAuthConfigBean.isTempAuthOpen();
                TemplateAuthConfig.getInstance().setTempAuthOpen(tempAuthOpen);
                TemplateAuthConfig.getInstance().setTempAuthType(tempAuthType);
                TemplateAuthConfig.getInstance().setConfiguredOnce(tempAuthOpen || isConfiguredOnce);
                // The submitted key goes to the handler of the chosen auth type inside the same
                // transaction as the flag updates.
                TemplateAuthType.parse(tempAuthType).setAuthTypeConfig(templateAuthConfigBean.getDigitalAuthKey());
            }
            @Override
            public Class<? extends Configuration>[] targets() {
                // Declares which configuration this transaction touches.
                return new Class[]{ TemplateAuthConfig.class };
            }
        });

    }

    public TemplateAuthConfigBean getTemplateAuthConfig() throws Exception {
        TemplateAuthConfigBean templateAuthConfigBean = new TemplateAuthConfigBean();
        templateAuthConfigBean.setTempAuthOpen(TemplateAuthConfig.getInstance().getTempAuthOpen());
        templateAuthConfigBean.setConfiguredOnce(TemplateAuthConfig.getInstance().getConfiguredOnce());
        templateAuthConfigBean.setTempAuthType(TemplateAuthConfig.getInstance().getTempAuthType());
        // This is the same stored key value that getDigitalSign signs with.
        templateAuthConfigBean.setDigitalAuthKey(TemplateAuthConfig.getInstance().getEncryptedDigitalAuthKey());
        return templateAuthConfigBean;
    }

    public boolean isDigitalSignTemplateAuthType() throws Exception {
        // True only when authorisation is open and the stored type equals the digital-sign type
        // code; the digital-sign type with authorisation closed gives false.
        return TemplateAuthConfig.getInstance().getTempAuthOpen()
                && TemplateAuthConfig.getInstance().getTempAuthType() == DigitalSignTemplateAuthType.TYPE.toInteger();
    }


    public String getDigitalSign(String templateId, long validTime) throws Exception {
        SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;
        Date currentTime = new Date();
        // validTime is in milliseconds added to the current epoch time; for example, 60000 makes
        // the token expire one minute after issue.
        Date expirationTime = new Date(currentTime.getTime() + (validTime));
        return JwtUtils.createJWT("", templateId, currentTime, expirationTime, "", signatureAlgorithm, TemplateAuthConfig.getInstance().getEncryptedDigitalAuthKey());

    }
}
