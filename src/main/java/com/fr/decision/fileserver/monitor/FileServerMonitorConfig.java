/*
 * Holds persisted settings for the file server health monitor: a failure permit that defaults to 3
 * and a message interval that defaults to 1. The interval is read by the health monitor as a
 * number of hours. The single instance is fetched from the configuration context on first use.
 * clone gives the copy its own holder objects rather than the references copied by super.clone.
 */
package com.fr.decision.fileserver.monitor;

import com.fr.config.ConfigContext;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.health.detector.config.AbstractMonitorConfig;

public class FileServerMonitorConfig extends AbstractMonitorConfig {

    private Conf<Integer> failWriteAndReadPermit = Holders.simple(3);
    /**
     * Passed to the frequency limiter together with TimeUnit.HOURS, so the default of 1 means one
     * hour.
     */
    private Conf<Long> messageInterval = Holders.simple(1L);

    /**
     * volatile makes the cached instance visible to other threads once it has been assigned.
     */
    private static volatile FileServerMonitorConfig instance;

    public static FileServerMonitorConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FileServerMonitorConfig.class);
        }
        return instance;
    }

    public long getMessageInterval() {
        return messageInterval.get();
    }

    public void setMessageInterval(long messageIntervalLong) {
        this.messageInterval.set(messageIntervalLong);
    }

    public int getFailWriteAndReadPermit() {
        return failWriteAndReadPermit.get();
    }

    public void setFailWriteAndReadPermit(int failWriteAndReadPermit) {
        this.failWriteAndReadPermit.set(failWriteAndReadPermit);
    }

    @Override
    @SuppressWarnings("deprecation")
    public FileServerMonitorConfig clone() throws CloneNotSupportedException {
        // super.clone leaves both Conf fields pointing at the original's holders; the next two
        // lines swap in clones so the copy and the original do not share them.
        final FileServerMonitorConfig cloned = (FileServerMonitorConfig) super.clone();
        cloned.failWriteAndReadPermit = (Conf<Integer>) failWriteAndReadPermit.clone();
        cloned.messageInterval = (Conf<Long>) messageInterval.clone();
        return cloned;
    }
}
