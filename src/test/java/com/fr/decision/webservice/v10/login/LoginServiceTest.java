package com.fr.decision.webservice.v10.login;

import com.fr.decision.config.LoginLockConfig;
import com.fr.startup.TestServer;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginServiceTest {

    private static void lock(final boolean lock, final int errorTimes) {
        Configurations.update(new WorkerAdaptor(LoginLockConfig.class) {
            @Override
            public void run() {
                LoginLockConfig.getInstance().setLock(lock);
                LoginLockConfig.getInstance().setPasswordErrorTimes(errorTimes);
            }
        });
    }

    private static String errorCode(String username, String password) throws Exception {
        return TestServer.login(username, password).path("errorCode").asText();
    }

    @Test
    void lockAfterConfiguredFailures() throws Exception {
        String username = "lock" + System.nanoTime();
        TestServer.addUser(username, "Passw0rd1");
        lock(true, 3);
        try {
            assertEquals("21300007", errorCode(username, "bad1"));
            assertEquals("21300007", errorCode(username, "bad2"));
            assertEquals("21300015", errorCode(username, "bad3"));
            assertEquals("21300015", errorCode(username, "Passw0rd1"));
        } finally {
            lock(false, 5);
        }
        assertTrue(TestServer.login(username, "Passw0rd1").path("data").has("accessToken"));
    }
}
