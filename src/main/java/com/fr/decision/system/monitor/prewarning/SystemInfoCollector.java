/*
 * Samples system memory and CPU once a second on a scheduled thread pool, keeping the latest
 * memory rate for getPercent. On every 30th sample it stores a MemoryInfo and CPUInfo snapshot in
 * the real-time stores and fires the matching update events. start registers listeners that write
 * GC events to the GC log and a memory-refresh listener that restarts the schedule. It also picks
 * a CPU monitor, initialises GC recording and records one snapshot at once. stop shuts down the
 * pool, clears both stores and removes the listeners. A servlet-stop hook also shuts down the
 * pool.
 */
package com.fr.decision.system.monitor.prewarning;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.monitor.CpuMonitor;
import com.fr.decision.system.monitor.CpuMonitorSelector;
import com.fr.decision.system.monitor.gc.GcMonitorSelector;
import com.fr.decision.system.monitor.gc.event.GcEvent;
import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.decision.system.monitor.gc.log.GcLogWriter;
import com.fr.decision.system.monitor.jvm.MemoryTimerRefreshEvent;
import com.fr.decision.system.monitor.jvm.VersionHelper;
import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.realtime.RealTimeCPUInfo;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelli.systemInfo.SystemInfoBlock;
import com.fr.intelli.systemInfo.SystemInfoHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 系统监控信息收集器，收集一些系统监控相关的基本信息，包括内存、cpu等
 */
public class SystemInfoCollector implements Runnable {

    private static final short DEFAULT_SAMPLE_INTERVAL = 30;
    /**
     * This starts at 30, so the first scheduled run increments it to 31, refreshes and resets it
     * to 0. After that, ticks 1 to 29 skip and the 30th refreshes, giving roughly one snapshot
     * every 30 seconds.
     */
    private short sampleInterval = DEFAULT_SAMPLE_INTERVAL;
    private Future future;
    /**
     * This is volatile because the scheduler thread writes it while other threads read it through
     * getPercent.
     */
    private volatile double percent = 0.00;
    private CpuMonitor sigar;
    private ScheduledExecutorService scheduledExecutorService;
    private static final SystemInfoCollector INSTANCE = new SystemInfoCollector();
    private static SystemInfoBlock systemInfoBlock;


    public static SystemInfoCollector getInstance() {
        return INSTANCE;
    }

    public void start() {
        EventDispatcher.listen(GcEvent.MINOR_GC, minorGcEventListener);
        EventDispatcher.listen(GcEvent.MAJOR_GC, majorGcEventListener);
        EventDispatcher.listen(MemoryTimerRefreshEvent.MODIFY, memoryRefreshListener);
        // This must be set before the schedule starts and before refreshCpuInfo runs, because the
        // CPU fallback reads it.
        sigar = CpuMonitorSelector.select(VersionHelper.getVersion());
        //定时器，定时收集数据
        scheduledExecutorService = Executors.newScheduledThreadPool(2, new NamedThreadFactory("System-info-collector"));
        // The initial delay is 0 and the period is 1000 ms, so sampling begins right away.
        future = scheduledExecutorService.scheduleAtFixedRate(this, 0, 1000, TimeUnit.MILLISECONDS);
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                try {
                    if (scheduledExecutorService != null) {
                        // Shutting down stops further periodic runs of this collector when the web
                        // application stops.
                        scheduledExecutorService.shutdown();
                    }
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error("scheduledExecutorService shutdown failed");
                }
            }
        });
        GcMonitorSelector.initGcRecorder(VersionHelper.getVersion());

        systemInfoBlock = SystemInfoHelper.getSystemInfoProvider().getSystemInfoBlock();
        refreshMemoryInfo(systemInfoBlock.getMax(), systemInfoBlock.getUsed());
        refreshCpuInfo(systemInfoBlock.getCpuRate());
    }

    public void stop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        RealTimeMemoryInfo.getInstance().clear();
        RealTimeCPUInfo.getInstance().clear();
        EventDispatcher.stopListen(minorGcEventListener);
        EventDispatcher.stopListen(majorGcEventListener);
        EventDispatcher.stopListen(memoryRefreshListener);
    }

    private Listener<GcEventInfo> minorGcEventListener = new Listener<GcEventInfo>(Integer.MIN_VALUE) {
        @Override
        public void on(Event event, GcEventInfo gcEventInfo) {
                // Every minor GC event is passed to the GC log writer as it arrives.
                GcLogWriter.record(gcEventInfo);
        }
    };

    private Listener<GcEventInfo> majorGcEventListener = new Listener<GcEventInfo>(Integer.MIN_VALUE) {
        @Override
        public void on(Event event, GcEventInfo gcEventInfo) {
                // Every major GC event is recorded the same way as minor ones.
                GcLogWriter.record(gcEventInfo);
        }
    };

    private Listener<Integer> memoryRefreshListener = new Listener<Integer>() {
        @Override
        public void on(Event event, Integer period) {
            // Cancelling with true may interrupt a sample in progress. The new schedule starts at
            // delay 0, and since sampleInterval is not reset, the 30-tick snapshot cadence carries
            // on from its current count.
            future.cancel(true);
            future = scheduledExecutorService.scheduleAtFixedRate(SystemInfoCollector.this, 0, 1000, TimeUnit.MILLISECONDS);
        }
    };

    @Override
    public void run() {
        systemInfoBlock = SystemInfoHelper.getSystemInfoProvider().getSystemInfoBlock();
        long max = systemInfoBlock.getMax();
        long used = systemInfoBlock.getUsed();
        // The memory rate is updated on every tick, while history snapshots are only added every
        // 30th tick.
        percent = systemInfoBlock.getMemoryRate();
        sampleInterval++;
        if (sampleInterval >= DEFAULT_SAMPLE_INTERVAL) {
            sampleInterval = 0;
            refreshMemoryInfo(max, used);
            refreshCpuInfo(systemInfoBlock.getCpuRate());
        }
    }

    private void refreshCpuInfo(double rate) {
        CPUInfo cpuInfo = new CPUInfo();
        cpuInfo.setTime(System.currentTimeMillis());
        // A rate of zero or less from the system info block is treated as unavailable, and the
        // load from the selected CPU monitor is used instead.
        if (rate > 0) {
            cpuInfo.setCpuRatio(rate);
        } else {
            cpuInfo.setCpuRatio(sigar.getCpuLoad());
        }
        // The snapshot is stored before the event fires, so listeners that read the store see the
        // new entry.
        RealTimeCPUInfo.getInstance().addCpuInfo(cpuInfo);
        EventDispatcher.fire(Events.CPU_INFO_UPDATED, cpuInfo);
    }

    private void refreshMemoryInfo(long max, long used) {
        MemoryInfo memoryInfo = new MemoryInfo();
        memoryInfo.setTime(System.currentTimeMillis());
        memoryInfo.setMaxMemory(max);
        memoryInfo.setUsedMemory(used);
        RealTimeMemoryInfo.getInstance().addMemoryInfo(memoryInfo);
        EventDispatcher.fire(Events.MEMORY_INFO_UPDATED, memoryInfo);
    }

    public double getPercent() {
        return percent;
    }

    public static class Events {
        /**
         * Listeners subscribe to these events to receive each CPU or memory snapshot after it has
         * been stored.
         */
        public static final Event<CPUInfo> CPU_INFO_UPDATED = (Event) new BaseEvent();
        public static final Event<MemoryInfo> MEMORY_INFO_UPDATED = (Event) new BaseEvent();
    }
}
