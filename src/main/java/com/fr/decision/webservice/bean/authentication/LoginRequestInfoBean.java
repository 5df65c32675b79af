package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 登录请求
 */
public class LoginRequestInfoBean extends BaseBean {

    private static final long serialVersionUID = -690888534094824824L;

    private String username;
    private String password;
    private boolean encrypted;
    private boolean supportCustomEncrypt;
    private String sliderToken;
    private int validity;
    private String macAddress;
    private String deviceName;
    private String origin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isSupportCustomEncrypt() {
        return supportCustomEncrypt;
    }

    public void setSupportCustomEncrypt(boolean supportCustomEncrypt) {
        this.supportCustomEncrypt = supportCustomEncrypt;
    }

    public String getSliderToken() {
        return sliderToken;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
