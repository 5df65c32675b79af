/*
 * Holds the memory-alarm switch and a set of memory rate thresholds, each kept in a Conf holder
 * behind a getter and setter pair, with defaults filled in by the constructor. Callers reach the
 * shared instance through getInstance, which on first use also registers it with the validate
 * manager as a change listener. When notified, change reads the alarm switch and swaps the
 * registered MemoryAlarmProcessor. It then refreshes MemoryHelper and the GC listening in
 * IntellijRelease, so a new switch value takes effect through that callback.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.system.monitor.MemoryAlarm;
import com.fr.decision.system.monitor.jvm.JvmVersion;
import com.fr.decision.system.monitor.jvm.VersionHelper;
import com.fr.decision.system.monitor.release.IntellijRelease;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.transaction.ValidateProxy;

public class IntelliReleaseConfig extends DefaultConfiguration implements ConfigChangeListener {
    /**
     * Cached shared instance; stays null until the first getInstance call fills it from
     * ConfigContext.
     */
    private static volatile IntelliReleaseConfig intelliReleaseConfig = null;
    private Conf<Boolean> memoryAlarmOpen;
    //内存报警时的说明信息
    private Conf<String> message;
    /**
     * Final and without a setter, so it keeps the value the constructor derived from the running
     * JVM version.
     */
    private final Conf<Boolean> jvmSupport;
    /**
     * The three high rates and three terrible rates are plain stored doubles; nothing in this
     * class compares them or checks that they fall in any range.
     */
    private Conf<Double> highInterruptRate;
    private Conf<Double> highInterruptAgainRate;
    private Conf<Double> highKillRate;
    private Conf<Double> terribleInterruptRate;
    private Conf<Double> terribleInterruptAgainRate;
    private Conf<Double> terribleKillRate;
    //记录GC后，内存使用率超过这个值，就会停止新的连接进入
    private Conf<Double> waitInLineRate;
    //记录计算默认cell个数
    private Conf<Integer> defaultCellCount;
    private Conf<Integer> releaseSessionInteval;
    private Conf<Double> interruptRate;

    public double getInterruptRate() {
        return interruptRate.get();
    }

    public void setInterruptRate(double interruptRate) {
        this.interruptRate.set(interruptRate);
    }

    public double getHighInterruptRate() {
        return highInterruptRate.get();
    }

    public void setHighInterruptRate(double highInterruptRate) {
        this.highInterruptRate.set(highInterruptRate);
    }

    public double getHighInterruptAgainRate() {
        return highInterruptAgainRate.get();
    }

    public void setHighInterruptAgainRate(double highInterruptAgainRate) {
        this.highInterruptAgainRate.set(highInterruptAgainRate);
    }

    public double getHighKillRate() {
        return highKillRate.get();
    }

    public void setHighKillRate(double highKillRate) {
        this.highKillRate.set(highKillRate);
    }

    public double getTerribleInterruptRate() {
        return terribleInterruptRate.get();
    }

    public void setTerribleInterruptRate(double terribleInterruptRate) {
        this.terribleInterruptRate.set(terribleInterruptRate);
    }

    public double getTerribleInterruptAgainRate() {
        return terribleInterruptAgainRate.get();
    }

    public void setTerribleInterruptAgainRate(double terribleInterruptAgainRate) {
        this.terribleInterruptAgainRate.set(terribleInterruptAgainRate);
    }
    public double getTerribleKillRate() {
        return terribleKillRate.get();
    }
    public void setTerribleKillRate(double terribleKillRate) {
        this.terribleKillRate.set(terribleKillRate);
    }

    public double getWaitInLineRate() {
        return waitInLineRate.get();
    }

    public void setWaitInLineRate(double waitInLineRate) {
        this.waitInLineRate.set(waitInLineRate);
    }

    public int getDefaultCellCount() {
        return defaultCellCount.get();
    }

    public void setDefaultCellCount(int defaultCellCount) {
        this.defaultCellCount.set(defaultCellCount);
    }

    public int getReleaseSessionInteval() {
        return releaseSessionInteval.get();
    }

    public void setReleaseSessionInteval(int releaseSessionInteval) {
        this.releaseSessionInteval.set(releaseSessionInteval);
    }

    /**
     * Fetches the instance from ConfigContext and registers it as a listener in the same branch,
     * so registration happens when the cache is filled and is skipped by calls that find it
     * already set.
     */
    public static IntelliReleaseConfig getInstance() {
        if (intelliReleaseConfig == null) {
            intelliReleaseConfig = ConfigContext.getConfigInstance(IntelliReleaseConfig.class);
            ValidateProxy.getInstance().getValidateManager().registerListener(intelliReleaseConfig);
        }
        return intelliReleaseConfig;
    }

    public IntelliReleaseConfig() {
        // Both switches start true only when VersionHelper reports JvmVersion.ABOVE_6 and false
        // for any other version; the alarm switch can later be changed through setMemoryAlarmOpen,
        // jvmSupport cannot.
        memoryAlarmOpen = VersionHelper.getVersion() == JvmVersion.ABOVE_6 ? Holders.simple(true) : Holders.simple(false);
        jvmSupport = VersionHelper.getVersion() == JvmVersion.ABOVE_6 ? Holders.simple(true) : Holders.simple(false);
        message = Holders.simple("");
        // Defaults: high rates 0.8, 0.6 and 0.1; terrible rates 0.6, 0.4 and 0.2; wait-in-line
        // rate 0.9; one million cells; releaseSessionInteval 20; interrupt rate 0.3.
        highInterruptRate = Holders.simple(0.8);
        highInterruptAgainRate = Holders.simple(0.6);
        highKillRate = Holders.simple(0.1);
        terribleInterruptRate = Holders.simple(0.6);
        terribleInterruptAgainRate = Holders.simple(0.4);
        terribleKillRate = Holders.simple(0.2);
        waitInLineRate = Holders.simple(0.9);
        defaultCellCount = Holders.simple(1000000);
        releaseSessionInteval = Holders.simple(20);
        interruptRate = Holders.simple(0.3);
    }

    public boolean isMemoryAlarmOpen() {
        return memoryAlarmOpen.get();
    }

    public void setMemoryAlarmOpen(boolean b) {
        memoryAlarmOpen.set(b);
    }

    public String getMessage() {
        return message.get();
    }

    public void setMessage(String s) {
        message.set(s);
    }

    public boolean isJvmSupport() {
        return jvmSupport.get();
    }

    /**
     * Called for configuration changes that pass accept; setMemoryAlarmOpen on its own only stores
     * the flag, and this callback is what applies it.
     */
    @Override
    public void change() {
        // With the switch on, the MemoryAlarm singleton is registered under the
        // MemoryAlarmProcessor key; with it off, MemoryAlarmProcessor.EMPTY replaces it under the
        // same key.
        if (isMemoryAlarmOpen()) {
            StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarm.getInstance());
        } else {
            StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarmProcessor.EMPTY);
        }
        // Both refreshes run after the processor swap, and the GC listener gets the same flag that
        // chose the processor, read again through isMemoryAlarmOpen.
        MemoryHelper.refresh();
        IntellijRelease.getInstance().refreshListenGc(isMemoryAlarmOpen());
    }

    /**
     * Matches this exact class only, so changes to any other configuration, subclasses included,
     * do not trigger change.
     */
    @Override
    public boolean accept(Class<? extends Configuration> configClass) {
        return IntelliReleaseConfig.class.equals(configClass);
    }
}
