package com.fr.decision.system.monitor.controller;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;
import com.fr.startup.TestServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SystemMonitorTest {

    @Test
    void gcAndMemoryRecordsAreWrittenWhileTheProgramRuns() throws Exception {
        TestServer.adminToken();
        long before = gcRecords();
        System.gc();
        for (int i = 0; i < 100 && gcRecords() == before; i++) {
            Thread.sleep(100);
        }
        assertTrue(gcRecords() > before);
        assertFalse(RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo().get("memoryInfo").isEmpty());
    }

    private static long gcRecords() throws Exception {
        return MetricRegistry.getMetric().find(GcInfoMessage.class, QueryFactory.create()).getList().size();
    }
}
