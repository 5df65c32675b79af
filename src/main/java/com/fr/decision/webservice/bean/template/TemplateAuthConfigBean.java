package com.fr.decision.webservice.bean.template;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 模板认证设置
 */
public class TemplateAuthConfigBean extends BaseBean {

    private static final long serialVersionUID = -1944980436207083268L;

    private boolean tempAuthOpen;
    private boolean configuredOnce;
    private int tempAuthType;
    private String digitalAuthKey;

    public boolean isTempAuthOpen() {
        return tempAuthOpen;
    }

    public void setTempAuthOpen(boolean tempAuthOpen) {
        this.tempAuthOpen = tempAuthOpen;
    }

    public boolean isConfiguredOnce() {
        return configuredOnce;
    }

    public void setConfiguredOnce(boolean configuredOnce) {
        this.configuredOnce = configuredOnce;
    }

    public int getTempAuthType() {
        return tempAuthType;
    }

    public void setTempAuthType(int tempAuthType) {
        this.tempAuthType = tempAuthType;
    }

    public String getDigitalAuthKey() {
        return digitalAuthKey;
    }

    public void setDigitalAuthKey(String digitalAuthKey) {
        this.digitalAuthKey = digitalAuthKey;
    }
}
