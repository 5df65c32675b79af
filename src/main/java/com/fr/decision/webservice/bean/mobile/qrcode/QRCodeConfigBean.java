package com.fr.decision.webservice.bean.mobile.qrcode;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动端扫码登录的二维码设置
 */
public class QRCodeConfigBean extends BaseBean {

    private static final long serialVersionUID = -1156648820874063397L;

    private String serverName;
    private String serverURL;
    private String qrCodeImageID;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getQrCodeImageID() {
        return qrCodeImageID;
    }

    public void setQrCodeImageID(String qrCodeImageID) {
        this.qrCodeImageID = qrCodeImageID;
    }
}
