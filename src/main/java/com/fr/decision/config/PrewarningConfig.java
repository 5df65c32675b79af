/*
 * Stores an overall warning switch and three reminder channels (phone numbers, platform messages
 * and mail). Each channel is an on/off flag with a list of string recipients, all held in Conf
 * holders that start off or empty. getInstance fetches the instance from ConfigContext on first
 * call and returns the cached reference afterwards. The overall switch reads as on only when
 * VT4FR.AIOperation also reports support; every other getter returns the stored value unchanged.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.license.function.VT4FR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrewarningConfig extends DefaultConfiguration {
    private Conf<Boolean> warningOpen = Holders.simple(false);
    private Conf<Boolean> messageRemindOpen = Holders.simple(false);
    /**
     * Starts as an empty ArrayList; the getters cast the held collection to List.
     */
    private ColConf<Collection<String>> phoneNumbers = Holders.collection(new ArrayList<String>(), String.class);
    //平台消息
    private Conf<Boolean> platformMessageRemindOpen = Holders.simple(false);
    private ColConf<Collection<String>> platformMessageReceiver = Holders.collection(new ArrayList<String>(), String.class);
    //邮件消息
    private Conf<Boolean> mailRemindOpen = Holders.simple(false);
    private ColConf<Collection<String>> mailReceivers = Holders.collection(new ArrayList<String>(), String.class);

    private static volatile PrewarningConfig prewarningConfig = null;
    public static PrewarningConfig getInstance() {
        if (null == prewarningConfig) {
            prewarningConfig = (PrewarningConfig)ConfigContext.getConfigInstance(PrewarningConfig.class);
        }
        return prewarningConfig;
    }

    public boolean isWarningOpen() {
        // Support is checked first, so when it is absent the result is false even after
        // setWarningOpen(true) has stored true.
        return VT4FR.AIOperation.isSupport() && warningOpen.get();
    }

    public void setWarningOpen(boolean warningOpen) {
        this.warningOpen.set(warningOpen);
    }

    public boolean isMessageRemindOpen() {
        return messageRemindOpen.get();
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen.set(messageRemindOpen);
    }

    public List<String> getPhoneNumbers() {
        // Unchecked cast; it relies on the holder's value being a List, as the ArrayList default
        // is.
        return (List<String>)phoneNumbers.get();
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers.set(phoneNumbers);
    }

    public boolean isPlatformMessageRemindOpen() {
        return platformMessageRemindOpen.get();
    }

    public void setPlatformMessageRemindOpen(boolean platformMessageRemindOpen) {
        this.platformMessageRemindOpen.set(platformMessageRemindOpen);
    }

    public List<String> getPlatformMessageReceiver() {
        return (List<String>)platformMessageReceiver.get();
    }

    public void setPlatformMessageReceiver(List<String> platformMessageReceiver) {
        this.platformMessageReceiver.set(platformMessageReceiver);
    }

    public boolean isMailRemindOpen() {
        return mailRemindOpen.get();
    }

    public void setMailRemindOpen(boolean mailRemindOpen) {
        this.mailRemindOpen.set(mailRemindOpen);
    }

    public List<String> getMailReceivers() {
        return (List<String>)mailReceivers.get();
    }

    public void setMailReceivers(List<String> mailReceivers) {
        this.mailReceivers.set(mailReceivers);
    }
}
