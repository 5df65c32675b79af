package com.fr.web.controller.decision.api.prewarning;

import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.controller.SystemMonitorController;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.startup.TestServer;
import com.fr.web.core.SessionPoolManager;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrewarningResourceTest {

    @Test
    void prewarningIsRefusedWithoutTheLicensedFunction() throws Exception {
        assertEquals("11100016", TestServer.admin("GET", "/v10/warning/preview/memory/percent", null).path("errorCode").asText());
    }

    @Test
    void memoryComesFromTheJvmAndAKilledSessionEnds() throws Exception {
        TestServer.adminToken();
        SystemMonitorController monitor = FineSystemMonitorController.getInstance();
        double percent = monitor.getPercent(null);
        assertTrue(percent > 0 && percent < 1, String.valueOf(percent));
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024, monitor.getMemory(null));

        SessionPoolManager.addSessionIDInfor(session("warning-session"));
        assertEquals(1, monitor.getAllLiveSessionInfo(null, -1, "warning-template").get("length"));
        int killed = monitor.getKillSessionCount(null, 1);
        monitor.killSessionById(null, new String[]{"warning-session"}, "admin", "127.0.0.1");
        assertEquals(0, monitor.getAllLiveSessionInfo(null, -1, "warning-template").get("length"));
        assertEquals(killed + 1, monitor.getKillSessionCount(null, 1));
        assertTrue(EstimateMonitor.getInstance().getAllHistorySessionInfo().stream()
                .anyMatch(history -> history.getName().contains("warning-template")));
    }

    private static SessionProvider session(final String id) {
        final long start = System.currentTimeMillis();
        return new SessionProvider() {
            public String getSessionID() {
                return id;
            }

            public String getRelativePath() {
                return "warning-template.cpt";
            }

            public String getWebTitle() {
                return "warning";
            }

            public long getStartTime() {
                return start;
            }

            public Map<String, Object> getParameterMap() {
                return Collections.emptyMap();
            }

            public WebContextProvider getWebContext() {
                return null;
            }
        };
    }
}
