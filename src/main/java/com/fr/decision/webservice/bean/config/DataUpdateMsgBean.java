package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 数据更新的消息提醒设置
 */
public class DataUpdateMsgBean extends BaseBean {

    private static final long serialVersionUID = 2281802533162386348L;

    private boolean openMsg;
    private String emailReceiver;
    private boolean openEmail;
    private String smsReceiver;
    private boolean openSMS;
    private List<String> platformReceiver;
    private boolean openPlatformMsg;

    public boolean isOpenMsg() {
        return openMsg;
    }

    public void setOpenMsg(boolean openMsg) {
        this.openMsg = openMsg;
    }

    public String getEmailReceiver() {
        return emailReceiver;
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    public boolean isOpenEmail() {
        return openEmail;
    }

    public void setOpenEmail(boolean openEmail) {
        this.openEmail = openEmail;
    }

    public String getSmsReceiver() {
        return smsReceiver;
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver = smsReceiver;
    }

    public boolean isOpenSMS() {
        return openSMS;
    }

    public void setOpenSMS(boolean openSMS) {
        this.openSMS = openSMS;
    }

    public List<String> getPlatformReceiver() {
        return platformReceiver;
    }

    public void setPlatformReceiver(List<String> platformReceiver) {
        this.platformReceiver = platformReceiver;
    }

    public boolean isOpenPlatformMsg() {
        return openPlatformMsg;
    }

    public void setOpenPlatformMsg(boolean openPlatformMsg) {
        this.openPlatformMsg = openPlatformMsg;
    }
}
