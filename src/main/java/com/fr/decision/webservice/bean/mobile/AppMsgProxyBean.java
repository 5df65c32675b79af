/*
 * Bean carrying one string setting, appMsgProxy, which stays null until it is set.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

public class AppMsgProxyBean extends BaseBean {
    private static final long serialVersionUID = -3727115992434105675L;
    private String appMsgProxy;

    public String getAppMsgProxy() {
        return appMsgProxy;
    }

    public void setAppMsgProxy(String appMsgProxy) {
        this.appMsgProxy = appMsgProxy;
    }
}
