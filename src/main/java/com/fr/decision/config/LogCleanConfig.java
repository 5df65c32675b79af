/*
 * Stores the platform's log cleanup and log-pressure warning settings in Conf holders, each
 * exposed through a getter and setter pair with defaults set in the constructor. The shared
 * instance comes from ConfigContext through getInstance and is cached on first use; nothing here
 * reacts to updates, so other code reads these values when it needs them.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 决策平台日志设置
 */
public class LogCleanConfig extends DefaultConfiguration {
    //开关
    private Conf<Boolean> open;
    //自动清除设置-时间范围
    private Conf<Integer> autoCleanTime;
    //自动清除设置-数据范围
    private Conf<Integer> autoDataTime;
    //手动清除设置-数据范围
    private Conf<Integer> manualDataTime;
    //日志紧张提示开关
    private Conf<Boolean> cleanWarnStarted;
    //日志紧张提示设置-触发阈值
    private Conf<Integer>triggerThreshold;
    //日志紧张提示通知-短信
    private Conf<Boolean>smsChecked;
    //日志紧张提示通知-邮件
    private Conf<Boolean>emailChecked;
    //日志紧张提示通知-通知平台站内信
    private Conf<Boolean>platformMessageChecked;
    //日志紧张提示通知-短信接收人
    private Conf<String> smsReceiver;
    //日志紧张提示通知-邮件接收人
    private Conf<String> emailReceiver;
    //日志紧张提示通知-站内信接收人
    private ColConf<Collection<String>> platformMessageReceiver;
    /**
     * Cached instance, null until getInstance first asks ConfigContext for it.
     */
    private static volatile LogCleanConfig logCleanConfig = null;
    public LogCleanConfig() {
        // Defaults: cleanup switch on, all three time ranges 90, warning off with threshold 5120,
        // every notice channel unchecked and both receiver strings empty.
        open = Holders.simple(true);
        autoCleanTime =  Holders.simple(90);
        autoDataTime = Holders.simple(90);
        manualDataTime = Holders.simple(90);
        cleanWarnStarted = Holders.simple(false);
        triggerThreshold = Holders.simple(5120);
        smsChecked = Holders.simple(false);
        emailChecked = Holders.simple(false);
        platformMessageChecked = Holders.simple(false);
        smsReceiver = Holders.simple("");
        emailReceiver = Holders.simple("");
        // Collection holder seeded with an empty ArrayList and typed to String elements, so the
        // receiver list starts empty rather than null.
        platformMessageReceiver = Holders.collection(new ArrayList<String>(), String.class);

    }
    /**
     * Fills the cache from ConfigContext only while it is null; later calls return the same
     * object.
     */
    public static LogCleanConfig getInstance(){
        if (logCleanConfig==null){
            logCleanConfig = ConfigContext.getConfigInstance(LogCleanConfig.class);
        }
        return logCleanConfig;
    }
    public boolean isOpen() {
        return open.get();
    }

    public void setOpen(boolean open) {
        this.open.set(open);
    }

    public int getAutoCleanTime() {
        return autoCleanTime.get();
    }

    public void setAutoCleanTime(int autoCleanTime) {
        this.autoCleanTime.set(autoCleanTime);
    }

    public int getAutoDataTime() {
        return autoDataTime.get();
    }

    public void setAutoDataTime(int autoDataTime) {
        this.autoDataTime.set(autoDataTime);
    }

    public int getManualDataTime() {
        return manualDataTime.get();
    }

    public void setManualDataTime(int manualDataTime) {
        this.manualDataTime.set(manualDataTime);
    }

    public boolean isCleanWarnStarted() {
        return cleanWarnStarted.get();
    }

    /**
     * The parameter name differs from the field, but the value goes into cleanWarnStarted, the
     * same holder isCleanWarnStarted reads.
     */
    public void setCleanWarnStarted(boolean infoNoticeStarted) {
        this.cleanWarnStarted.set(infoNoticeStarted);
    }

    public int getTriggerThreshold() {
        return triggerThreshold.get();
    }

    /**
     * Stored as given; no check ties it to a unit or a minimum, so a value of 0 is kept as 0.
     */
    public void setTriggerThreshold(int triggerThreshold) {
        this.triggerThreshold.set(triggerThreshold);
    }

    public boolean isSmsChecked() {
        return smsChecked.get();
    }

    public void setSmsChecked(boolean smsChecked) {
        this.smsChecked.set(smsChecked);
    }

    public boolean isEmailChecked() {
        return emailChecked.get();
    }

    public void setEmailChecked(boolean emailChecked) {
        this.emailChecked.set(emailChecked);
    }

    public boolean isPlatformMessageChecked() {
        return platformMessageChecked.get();
    }

    public void setPlatformMessageChecked(boolean platformMessageChecked) {
        this.platformMessageChecked.set(platformMessageChecked);
    }

    /**
     * SMS and email receivers are single strings, while platform-message receivers are held as a
     * list.
     */
    public String getSmsReceiver() {
        return smsReceiver.get();
    }

    public void setSmsReceiver(String smsReceiver) {
        this.smsReceiver.set(smsReceiver);
    }

    public String getEmailReceiver() {
        return emailReceiver.get();
    }

    public void setEmailReceiver(String emailReceiver) {
        this.emailReceiver.set(emailReceiver);
    }

    /**
     * The holder is declared for Collection, so the value is cast to List; the seed is an
     * ArrayList and the setter only accepts a List, so values set through this class keep the cast
     * valid.
     */
    public List<String> getPlatformMessageReceiver() {
        return (List<String>) platformMessageReceiver.get();
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver.set(platformMessageReceiver);
    }
}
