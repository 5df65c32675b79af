package com.fr.decision.webservice.v10.password.strategy;

import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PasswordStrategyServiceTest {

    private static void strategy(final boolean on) {
        Configurations.update(new WorkerAdaptor(PasswordStrategyConfig.class) {
            @Override
            public void run() {
                PasswordStrategyConfig config = PasswordStrategyConfig.getInstance();
                config.setPasswordStrengthLimit(on);
                config.setPasswordLength(on ? 10 : 8);
                config.setIncludeCapitalLetters(on);
                config.setExcludeUsername(on);
                config.setHistoryPasswordCheck(on);
            }
        });
    }

    private static JsonNode change(String username, String oldPassword, String newPassword) throws Exception {
        return TestServer.json(TestServer.call(null, "POST", "/login/pwd/change", "{\"username\":\"" + username
                + "\",\"oldPassword\":\"" + oldPassword + "\",\"newPassword\":\"" + newPassword + "\",\"encrypted\":false}"));
    }

    @Test
    void strengthAndHistoryRulesOnPasswordChange() throws Exception {
        String username = "pwd" + System.nanoTime();
        TestServer.addUser(username, "Passw0rd12");
        strategy(true);
        try {
            JsonNode stored = TestServer.json(TestServer.call(null, "GET", "/login/password/strategy", null)).path("data");
            assertEquals(10, stored.path("passwordLength").asInt());
            assertTrue(stored.path("includeCapitalLetters").asBoolean());
            assertEquals("21300020", change(username, "Passw0rd12", "Short0A").path("errorCode").asText());
            assertEquals("21300020", change(username, "Passw0rd12", "nocapital012").path("errorCode").asText());
            assertEquals("21300020", change(username, "Passw0rd12", "X0" + username).path("errorCode").asText());
            assertEquals("21300012", change(username, "wrongOld012", "Longer0Pass").path("errorCode").asText());
            assertTrue(change(username, "Passw0rd12", "Longer0Pass").has("data"));
            assertEquals("21300021", change(username, "Longer0Pass", "Passw0rd12").path("errorCode").asText());
        } finally {
            strategy(false);
        }
        assertEquals("21300007", TestServer.login(username, "Passw0rd12").path("errorCode").asText());
        assertTrue(TestServer.login(username, "Longer0Pass").path("data").has("accessToken"));
    }
}
