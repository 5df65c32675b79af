/*
 * Holds cluster exception warning settings for three channels (text message, platform message and
 * mail), each as an on/off flag plus a list of receivers. All six values live in config holders
 * that the constructor creates with flags off and lists empty. Getters and setters read and write
 * through those holders, not through plain fields. The shared instance comes from getInstance,
 * which asks ConfigContext for it once and caches it, and clone gives a copy its own holders.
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

public class ClusterExceptionWarningConfig extends DefaultConfiguration {

    private Conf<Boolean> messageRemindOpen;

    /**
     * Receivers for the message channel. The default is an ArrayList and the setter only takes
     * lists, which is what lets getPhoneNumbers cast the holder's collection back to List.
     */
    private ColConf<Collection<String>> phoneNumbers;

    private Conf<Boolean> platformMessageRemindOpen;

    private ColConf<Collection<String>> platformMessageReceiver;

    private Conf<Boolean> mailRemindOpen;

    private ColConf<Collection<String>> mailReceivers;

    /**
     * Marked volatile so that a thread which reads a non-null value also sees the instance another
     * thread stored.
     */
    private volatile static ClusterExceptionWarningConfig instance;

    public ClusterExceptionWarningConfig() {
        messageRemindOpen = Holders.simple(false);
        phoneNumbers = Holders.collection(new ArrayList<String>(),String.class);
        platformMessageRemindOpen = Holders.simple(false);
        platformMessageReceiver = Holders.collection(new ArrayList<String>(),String.class);
        mailRemindOpen = Holders.simple(false);
        mailReceivers = Holders.collection(new ArrayList<String>(), String.class);
    }

    public static ClusterExceptionWarningConfig getInstance() {
        // The first call fetches the configured instance from ConfigContext; later calls return
        // the cached one without going back to it.
        if (instance == null) {
            instance = (ClusterExceptionWarningConfig) ConfigContext.getConfigInstance(ClusterExceptionWarningConfig.class);
        }
        return instance;
    }

    public boolean isMessageRemindOpen() {
        return messageRemindOpen.get();
    }

    public void setMessageRemindOpen(boolean messageRemindOpen) {
        this.messageRemindOpen.set(messageRemindOpen);
    }

    public List<String> getPhoneNumbers() {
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

    @Override
    public ClusterExceptionWarningConfig clone() throws CloneNotSupportedException {
        // super.clone copies field references, so each holder below is swapped for its own
        // clone(). Without this, the clone and the original would read and write through the same
        // holder objects.
        ClusterExceptionWarningConfig result = (ClusterExceptionWarningConfig)super.clone();
        result.messageRemindOpen = (Conf<Boolean>)this.messageRemindOpen.clone();
        result.phoneNumbers = ((ColConf<Collection<String>>) this.phoneNumbers.clone());
        result.platformMessageRemindOpen = (Conf<Boolean>)this.platformMessageRemindOpen.clone();
        result.platformMessageReceiver = (ColConf<Collection<String>>) this.platformMessageReceiver.clone();
        result.mailRemindOpen = (Conf<Boolean>)this.mailRemindOpen.clone();
        result.mailReceivers = ((ColConf<Collection<String>>) this.mailReceivers.clone());
        return result;
    }

}
