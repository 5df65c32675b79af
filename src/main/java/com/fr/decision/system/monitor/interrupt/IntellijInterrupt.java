/*
 * Checks whether a calculation must stop because memory is under pressure, and throws
 * MemoryAlarmException to abort it. The current session ID is looked up first, because both the
 * interrupt and the later released-session check need it. When runtime memory load is high, the
 * condition's counter is bumped. A FR-F4004 metric is submitted on every 128th hit or whenever the
 * condition asks to interrupt. Interrupting closes the session and records it as released, so
 * later checks for that session fail even after memory recovers.
 */
package com.fr.decision.system.monitor.interrupt;

import com.fr.cluster.ClusterBridge;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.interruption.Condition;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.session.TimeoutSessionRecorder;

import java.util.HashMap;
import java.util.Map;

public class IntellijInterrupt {

    private static final IntellijInterrupt INSTANCE = new IntellijInterrupt();

    public static IntellijInterrupt getInstance() {
        return INSTANCE;
    }

    public void interruptIfMeetCondition(Condition condition) {
        if (condition.ignored()) {
            return;
        }
        // The session ID comes from the saved calculator namespace first, then from the thread's
        // session. It can stay null, and then no session is closed and the released check is
        // skipped.
        NameSpace ns = Calculator.getSavedSessionNameSpace();
        String sessionID = null;
        if (ns != null) {
            sessionID = (String) ns.getVariable(SessionInfo.SESSIONID, null);
        }
        if (sessionID == null) {
            SessionProvider session = SessionLocalManager.getSession();
            if (session != null) {
                sessionID = session.getSessionID();
            }
        }

        //是否需要打断
        boolean interrupt = condition.interrupt();

        if (RuntimeMemoryLoad.getInstance().get().isHigh()) {
            // The counter only advances under high load, so the serial in the metric counts
            // high-load hits, not all calls.
            condition.incr();
            if (meetConditionToSubmit(condition, interrupt)) {
                FocusPoint metric = FocusPoint.create("FR-F4004", "", Original.REPORT);
                if (ns != null) {
                    // The metric text is the relative path only when a namespace exists, otherwise
                    // it keeps the empty text it was created with.
                    String path = (String) ns.getVariable(SessionInfo.RELATIVE_PATH, null);
                    metric.setText(path);
                }

                Map<String, Object> body = new HashMap<>();
                body.put("metric", condition.getMetric());
                body.put("scene", condition.getScene().mark());
                body.put("number", condition.getInterruptTimes());
                body.put("serial", condition.getIncrNum());
                body.put("trigger", interrupt);
                body.put("node", ClusterBridge.getView().getCurrent().getName());
                metric.setBodyObject(body);
                MetricRegistry.getMetric().submit(metric);

            }
            //既要打断又要有回话
            if (interrupt && sessionID != null) {
                // The session is closed before it is recorded as released. Throwing then stops the
                // caller's calculation immediately.
                SessionPoolManager.closeSession(sessionID);
                TimeoutSessionRecorder.addIntelliReleaseSession(sessionID);
                FineLoggerFactory.getLogger().error("Calculation interrupted by {}", condition.getScene().mark());
                String s = IntelliReleaseConfig.getInstance().getMessage();
                throw MemoryAlarmException.createIfEmpty(s, "Dec-Memory_Full_Delete_Session");
            }
        }
        //提交任何操作的之前,会取此次操作所在节点的打断缓存的查询
        if (sessionID != null && TimeoutSessionRecorder.isReleased(sessionID)) {
            // This branch runs whatever the memory load is, so a released session keeps failing on
            // every later check.
            FineLoggerFactory.getLogger().error("Interrupt calculating!");
            String s = IntelliReleaseConfig.getInstance().getMessage();
            throw MemoryAlarmException.createIfEmpty(s, "Dec-Memory_Full_Delete_Session");
        }

    }

    /**
     * Submission happens when the count is a multiple of 128. For example, 256 & 127 = 0 submits,
     * while 257 & 127 = 1 does not unless interrupt is true.
     */
    private boolean meetConditionToSubmit(Condition condition, boolean interrupt) {
        return (condition.getIncrNum() & 127) == 0 || interrupt;
    }

}
