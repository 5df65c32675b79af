package com.fr.decision.webservice;

import com.fr.decision.basic.LoginConfig;
import com.fr.decision.config.FSConfig;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.startup.TestServer;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.socketio.SocketClient;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WebServiceActivatorTest {

    private static void setLoginTimeout(long millis) {
        Configurations.update(new WorkerAdaptor(FSConfig.class) {
            @Override
            public void run() {
                FSConfig.getInstance().getLoginConfig().setLoginTimeout(millis);
            }
        });
    }

    private static String users(String token) throws Exception {
        return TestServer.json(TestServer.call(token, "GET", "/v10/users?page=1&count=1", null)).path("errorCode").asText();
    }

    @Test
    void loginSessionLeftIdlePastTheLoginTimeoutEnds() throws Exception {
        TestServer.adminToken();
        assertTrue(ScheduleJobManager.getInstance().checkJobIsExist("REMOVE_TIMEOUT_SESSION", "GROUP_REMOVE"));
        LoginConfig config = FSConfig.getInstance().getLoginConfig();
        long timeout = config.getLoginTimeout();
        String token;
        try {
            setLoginTimeout(1000);
            token = TestServer.login(TestServer.ADMIN, TestServer.ADMIN_PASSWORD).path("data").path("accessToken").asText();
        } finally {
            setLoginTimeout(timeout);
        }
        assertEquals("", users(token));
        Thread.sleep(2500);
        assertEquals("21300024", users(token));
    }

    /**
     * @return what the server sent until it answered the connection to the name space
     */
    private static String connect(String username, String token) throws Exception {
        SocketClient client = SocketClient.connect(username, token);
        String packets = "";
        for (int i = 0; i < 5 && !packets.contains("40/system"); i++) {
            packets += client.poll();
        }
        return packets;
    }

    @Test
    void websocketConnectionNeedsTheUsersLoginToken() throws Exception {
        String accepted = connect(TestServer.ADMIN, TestServer.adminToken());
        assertTrue(accepted.contains("42/system,[\"unread\""), accepted);
        assertFalse(accepted.contains("41/system"), accepted);

        TestServer.addUser("socketuser", "socketuser123");
        String otherToken = TestServer.login("socketuser", "socketuser123").path("data").path("accessToken").asText();
        for (String token : new String[]{"", otherToken}) {
            String refused = connect(TestServer.ADMIN, token);
            assertTrue(refused.contains("41/system"), refused);
            assertFalse(refused.contains("unread"), refused);
        }
    }
}
