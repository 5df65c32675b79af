/*
 * Persistent entity for the fine_operation_shutdown_record table, holding one start or shutdown
 * event per node: process id, JVM start time, uptime and signal name. It maps only five of the
 * values ShutdownRecordCollector gathers, and the time column is not declared here.
 */
package com.fr.decision.system.monitor.shutdown;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Entity
@Table(name = "fine_operation_shutdown_record")
public class ShutdownRecordMessage extends AbstractMessage {

    private static final String COL_TIME = "time";
    private static final String COL_NODE = "node";
    private static final String COL_PID = "pid";
    private static final String COL_START_TIME = "startTime";
    private static final String COL_UP_TIME = "upTime";
    private static final String COL_SIGNAL_NAME = "signalName";

    /**
     * Column names in display order, including time, which this class does not declare; the list
     * is read-only.
     */
    public static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(COL_TIME, COL_NODE, COL_PID, COL_START_TIME, COL_UP_TIME, COL_SIGNAL_NAME));

    @Column(name = COL_NODE)
    private String node;

    @Column(name = COL_PID)
    private String pid;

    @Column(name = COL_START_TIME)
    private long startTime;

    @Column(name = COL_UP_TIME)
    private long upTime;

    @Column(name = COL_SIGNAL_NAME)
    private String signalName;

    /**
     * Public no-argument constructor, as JPA entities require.
     */
    public ShutdownRecordMessage() {
    }

    private ShutdownRecordMessage(String node, String pid, long startTime, long upTime, String signalName) {
        this.node = node;
        this.pid = pid;
        this.startTime = startTime;
        this.upTime = upTime;
        this.signalName = signalName;
    }

    /**
     * Static factory over the private constructor; values are stored as given, without checks.
     */
    public static ShutdownRecordMessage build(String node, String pid, long startTime, long upTime, String signalName) {
        return new ShutdownRecordMessage(node, pid, startTime, upTime, signalName);
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }
}
