package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 日志级别与日志清理设置
 */
public class LogCleanBean extends BaseBean {

    private static final long serialVersionUID = -612949203975942880L;

    private boolean open;
    private String level;
    private int autoCleanTime;
    private int autoDataTime;
    private int manualDataTime;
    private boolean cleanWarnStarted;
    private int triggerThreshold;
    private boolean emailChecked;
    private String emailReceiver;
    private boolean smsChecked;
    private String smsReceiver;
    private boolean platformMessageChecked;
    private List<String> platformMessageReceiver;
    private int currentLogSize;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getAutoCleanTime() {
        return autoCleanTime;
    }

    public void setAutoCleanTime(int autoCleanTime) {
        this.autoCleanTime = autoCleanTime;
    }

    public int getAutoDataTime() {
        return autoDataTime;
    }

    public void setAutoDataTime(int autoDataTime) {
        this.autoDataTime = autoDataTime;
    }

    public int getManualDataTime() {
        return manualDataTime;
    }

    public void setManualDataTime(int manualDataTime) {
        this.manualDataTime = manualDataTime;
    }

    public boolean isCleanWarnStarted() {
        return cleanWarnStarted;
    }

    public void setCleanWarnStarted(boolean cleanWarnStarted) {
        this.cleanWarnStarted = cleanWarnStarted;
    }

    public int getTriggerThreshold() {
        return triggerThreshold;
    }

    public void setTriggerThreshold(int triggerThreshold) {
        this.triggerThreshold = triggerThreshold;
    }

    public boolean isEmailChecked() {
        return emailChecked;
    }

    public void setEmailChecked(boolean emailChecked) {
        this.emailChecked = emailChecked;
    }

    public String getEmailReceiver() {
        return emailReceiver;
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    public boolean isSmsChecked() {
        return smsChecked;
    }

    public void setSmsChecked(boolean smsChecked) {
        this.smsChecked = smsChecked;
    }

    public String getSmsReceiver() {
        return smsReceiver;
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver = smsReceiver;
    }

    public boolean isPlatformMessageChecked() {
        return platformMessageChecked;
    }

    public void setPlatformMessageChecked(boolean platformMessageChecked) {
        this.platformMessageChecked = platformMessageChecked;
    }

    public List<String> getPlatformMessageReceiver() {
        return platformMessageReceiver;
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver = platformMessageReceiver;
    }

    public int getCurrentLogSize() {
        return currentLogSize;
    }

    public void setCurrentLogSize(int currentLogSize) {
        this.currentLogSize = currentLogSize;
    }
}
