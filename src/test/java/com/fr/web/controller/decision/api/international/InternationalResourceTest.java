package com.fr.web.controller.decision.api.international;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class InternationalResourceTest {

    private static final String KEY = "test.i18n.greeting";

    @Test
    void textsAreAddedMappedByLanguageChangedAndRemoved() throws Exception {
        TestServer.admin("POST", "/v10/i18n", "[{\"key\":\"" + KEY + "\",\"language\":\"en_US\",\"value\":\"Hello\"},"
                + "{\"key\":\"" + KEY + "\",\"language\":\"zh_CN\",\"value\":\"Ni hao\"}]");
        String englishId = null;
        for (JsonNode text : TestServer.admin("GET", "/v10/i18n/list", null).path("data")) {
            if (KEY.equals(text.path("key").asText()) && "en_US".equals(text.path("language").asText())) {
                englishId = text.path("id").asText();
            }
        }
        assertEquals("Hello", map("en-US").path(KEY).asText());
        assertEquals("Ni hao", map("zh-CN").path(KEY).asText());

        TestServer.admin("PUT", "/v10/i18n", "[{\"id\":\"" + englishId + "\",\"key\":\"" + KEY
                + "\",\"language\":\"en_US\",\"value\":\"Hi\"}]");
        assertEquals("Hi", map("en-US").path(KEY).asText());
        // a key is unique in its language: the platform answers an error
        assertEquals("500", TestServer.admin("POST", "/v10/i18n", "[{\"key\":\"" + KEY
                + "\",\"language\":\"en_US\",\"value\":\"Again\"}]").path("errorCode").asText());

        TestServer.admin("DELETE", "/v10/i18n", "[\"" + KEY + "\"]");
        assertFalse(map("en-US").has(KEY));
        assertFalse(TestServer.admin("GET", "/v10/i18n/list", null).toString().contains(KEY));
    }

    private static JsonNode map(String language) throws Exception {
        return TestServer.json(TestServer.send(TestServer.request("/v10/i18n/map")
                .header("Authorization", "Bearer " + TestServer.adminToken())
                .header("X-Requested-With", "XMLHttpRequest").header("Accept-Language", language))).path("data");
    }
}
