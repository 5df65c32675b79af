/*
 * Carries one start or shutdown event and submits it to the metric store as an FR-F5002 focus
 * point whose body maps the names below to their values. ShutdownAnalyze builds one per event and
 * calls collect once. ShutdownInsertMissRecord later looks up records with this id to find the
 * previous pid and userDir.
 */
package com.fr.decision.system.monitor.shutdown;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShutdownRecordCollector {

    /**
     * Focus point id that ShutdownInsertMissRecord queries on, so the two must stay equal.
     */
    private static final String ID = "FR-F5002";
    private static final String NODE = "node";
    private static final String PID = "pid";
    private static final String START_TIME = "startTime";
    private static final String UP_TIME = "upTime";
    private static final String SIGNAL_NAME = "signalName";
    private static final String JVM_START_TIME = "jvmStartTime";
    private static final String APP_START_TIME = "appStartTime";
    private static final String AVAILABLE_TIME = "availableTime";
    private static final String USER_DIR = "userDir";


    private String node;
    private String pid;
    private long startTime;
    private long upTime;
    private String signalName;
    private long jvmStartTime;
    private long appStartTime;
    private long availableTime;

    private String userDir;

    /**
     * Package-private; upTime is -1 when unknown, as in OOM records.
     */
    ShutdownRecordCollector(String node, String pid, long startTime, long upTime, String signalName, long jvmStartTime, long appStartTime, long availableTime, String userDir) {
        this.node = node;
        this.pid = pid;
        this.startTime = startTime;
        this.upTime = upTime;
        this.signalName = signalName;
        this.jvmStartTime = jvmStartTime;
        this.appStartTime = appStartTime;
        this.availableTime = availableTime;
        this.userDir = userDir;
    }

    /**
     * Builds a new map on each call, so calling twice submits two records; the focus point's text
     * argument is empty.
     */
    public void collect() {
        Map<String, Object> shutdownRecord = new HashMap<String, Object>();
        shutdownRecord.put(NODE, node);
        shutdownRecord.put(PID, pid);
        shutdownRecord.put(START_TIME, startTime);
        shutdownRecord.put(UP_TIME, upTime);
        shutdownRecord.put(SIGNAL_NAME, signalName);
        shutdownRecord.put(JVM_START_TIME, jvmStartTime);
        shutdownRecord.put(APP_START_TIME, appStartTime);
        shutdownRecord.put(AVAILABLE_TIME, availableTime);
        shutdownRecord.put(USER_DIR, userDir);
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, StringUtils.EMPTY, Original.EMBED, shutdownRecord));
    }

}
