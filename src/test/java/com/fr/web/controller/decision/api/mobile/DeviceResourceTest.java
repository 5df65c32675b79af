package com.fr.web.controller.decision.api.mobile;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.http.HttpRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeviceResourceTest {

    private static JsonNode appLogin(String mac) throws Exception {
        String body = "{\"username\":\"admin\",\"password\":\"admin123\",\"validity\":-1,\"encrypted\":false,"
                + "\"macAddress\":\"" + mac + "\",\"deviceName\":\"device-" + mac + "\"}";
        return TestServer.json(TestServer.send(TestServer.request("/login")
                .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148")
                .header("macAddress", mac).header("X-Requested-With", "XMLHttpRequest").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))));
    }

    @Test
    void bindingRecordsNewDevicesAndRefusesThem() throws Exception {
        TestServer.admin("PUT", "/v10/mobile/device/config", "{\"open\":true}");
        try {
            assertTrue(TestServer.admin("GET", "/v10/mobile/device/config", null).path("data").path("open").asBoolean());
            // the first device of a user is bound and let in; a second one is recorded unauthorized and refused
            assertTrue(appLogin("device-mac-1").path("data").has("accessToken"));
            assertEquals("22400035", appLogin("device-mac-2").path("errorCode").asText());
            String unauthorized = TestServer.admin("GET", "/v10/mobile/device?username=admin&authorized=false", null).toString();
            assertTrue(unauthorized.contains("device-mac-2") && !unauthorized.contains("device-mac-1"));
            TestServer.admin("PUT", "/v10/mobile/device", "{\"username\":\"admin\",\"macAddress\":\"device-mac-2\",\"authorized\":true}");
            assertTrue(appLogin("device-mac-2").path("data").has("accessToken"));
        } finally {
            TestServer.admin("PUT", "/v10/mobile/device/config", "{\"open\":false}");
            for (String mac : new String[]{"device-mac-1", "device-mac-2", "-1"}) {
                TestServer.admin("DELETE", "/v10/mobile/device", "{\"username\":\"admin\",\"macAddress\":\"" + mac + "\"}");
            }
        }
    }
}
