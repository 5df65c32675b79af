/*
 * Stores notification settings for data updates: a master switch, separate switches for SMS,
 * platform message and email, and the receivers for each channel. SMS and email receivers are
 * single strings, while platform receivers are a list. All values start empty or false and live in
 * config holders reached through getters and setters. The shared instance comes from getInstance,
 * which fetches it from ConfigContext once and caches it in a volatile field.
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

public class DataUpdateMsgConfig extends DefaultConfiguration {

    private Conf<String> smsReceiver;

    private Conf<String> emailReceiver;

    private ColConf<Collection<String>> platformReceiver;

    private Conf<Boolean> openMsg;

    private Conf<Boolean> openSMS;

    private Conf<Boolean> openPlatformMsg;

    private Conf<Boolean> openEmail;

    public DataUpdateMsgConfig() {
        smsReceiver = Holders.simple("");
        emailReceiver = Holders.simple("");
        // A collection holder of strings that starts as an empty ArrayList. getPlatformReceiver
        // casts it back to List, which works while values arrive through setPlatformReceiver,
        // since that setter only accepts lists.
        platformReceiver = Holders.collection(new ArrayList<String>(),String.class);
        // The master flag is stored apart from the three channel flags. Nothing in this class
        // combines them, so callers decide how they interact.
        openMsg = Holders.simple(false);
        openSMS = Holders.simple(false);
        openPlatformMsg = Holders.simple(false);
        openEmail = Holders.simple(false);
    }

    private static volatile DataUpdateMsgConfig config = null;

    public static DataUpdateMsgConfig getInstance() {
        // Only the first call reaches ConfigContext; later calls return the cached config.
        if (config == null) {
            config = (DataUpdateMsgConfig) ConfigContext.getConfigInstance(DataUpdateMsgConfig.class);
        }
        return config;
    }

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

    public List<String> getPlatformReceiver() {
        return (List<String>)platformReceiver.get();
    }

    public void setPlatformReceiver(List<String> platformReceiver) {
        this.platformReceiver.set(platformReceiver);
    }

    public boolean isOpenMsg() {
        return openMsg.get();
    }

    public void setOpenMsg(boolean openMsg) {
        this.openMsg.set(openMsg);
    }

    public boolean isOpenSMS() {
        return openSMS.get();
    }

    public void setOpenSMS(boolean openSMS) {
        this.openSMS.set(openSMS);
    }

    public boolean isOpenPlatformMsg() {
        return openPlatformMsg.get();
    }

    public void setOpenPlatformMsg(boolean openPlatformMsg) {
        this.openPlatformMsg.set(openPlatformMsg);
    }

    public boolean isOpenEmail() {
        return openEmail.get();
    }

    public void setOpenEmail(boolean openEmail) {
        this.openEmail.set(openEmail);
    }
}
