package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 邮件服务器设置
 */
public class EmailConfigBean extends BaseBean {

    private static final long serialVersionUID = 2927578132684221699L;

    private String host;
    private int port;
    private String encryption;
    private String password;
    private String username;
    private String toAddress;
    private String fromAddress;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }
}
