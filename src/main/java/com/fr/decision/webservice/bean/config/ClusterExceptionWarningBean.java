package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 集群异常的提醒设置
 */
public class ClusterExceptionWarningBean extends BaseBean {

    private static final long serialVersionUID = -3262634981908246493L;

    private boolean messageRemindOpen;
    private List<String> phoneNumbers;
    private boolean mailRemindOpen;
    private List<String> mailReceivers;
    private boolean platformMessageRemindOpen;
    private List<String> platformMessageReceiver;

    public boolean isMessageRemindOpen() {
        return messageRemindOpen;
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen = messageRemindOpen;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen;
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen = mailRemindOpen;
    }

    public List<String> getMailReceivers() {
        return mailReceivers;
    }

    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers = mailReceivers;
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen;
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen = platformMessageRemindOpen;
    }

    public List<String> getPlatformMessageReceiver() {
        return platformMessageReceiver;
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver = platformMessageReceiver;
    }
}
