package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 服务器证书信息
 */
public class RegisterCertificateBean extends BaseBean {

    private static final long serialVersionUID = 2282283316604549453L;

    private Boolean status = Boolean.FALSE;

    private String certificate;

    // 证书内容的二维码图片（base64）
    private String qrCode;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
