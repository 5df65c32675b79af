package com.fr.decision.webservice.v10.bbs;

import com.fr.base.passport.FinePassportManager;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FinePassportServiceTest {

    private static JsonNode signIn(String username, String password) throws Exception {
        String seed = SecurityConfig.getInstance().getFrontSeed();
        return TestServer.admin("POST", "/v10/bbs/default/login?username="
                + URLEncoder.encode(SecurityToolbox.aesEncrypt(username, seed), StandardCharsets.UTF_8.name())
                + "&password=" + URLEncoder.encode(SecurityToolbox.aesEncrypt(password, seed), StandardCharsets.UTF_8.name()), null);
    }

    @Test
    void forumSignInAnswersTheStatusOnlyWhenRefused() throws Exception {
        String before = System.getProperty(FinePassportManager.ACCOUNTS_PROPERTY);
        System.setProperty(FinePassportManager.ACCOUNTS_PROPERTY, "someone:x,bbsTestUser:bbs-secret");
        try {
            assertEquals(FinePassportManager.WRONG_PASSWORD, signIn("bbsTestUser", "wrong").path("data").path("status").asInt());
            JsonNode bound = signIn("bbsTestUser", "bbs-secret").path("data");
            assertTrue(bound.has("uid"), bound.toString());
            assertFalse(bound.has("status"), bound.toString());
        } finally {
            if (before == null) {
                System.clearProperty(FinePassportManager.ACCOUNTS_PROPERTY);
            } else {
                System.setProperty(FinePassportManager.ACCOUNTS_PROPERTY, before);
            }
        }
    }
}
