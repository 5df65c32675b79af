package com.fr.web.controller.decision.api.system;

import com.fr.security.SecurityConfig;
import com.fr.startup.TestServer;
import com.fr.web.socketio.SocketClient;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SystemResourceTest {

    @Test
    void systemInformationComesFromTheRunningServer() throws Exception {
        assertEquals(SecurityConfig.getInstance().getFrontSeed(),
                TestServer.admin("GET", "/system/info", null).path("data").path("frontSeed").asText());
        assertEquals("decision", TestServer.admin("GET", "/system/version", null).path("data").path(0).path("id").asText());

        int online = TestServer.admin("GET", "/system/online/numbers", null).path("data").asInt();
        TestServer.addUser("onlineuser", "onlineuser123");
        String token = TestServer.login("onlineuser", "onlineuser123").path("data").path("accessToken").asText();
        SocketClient.connect("onlineuser", token).poll();
        assertEquals(online + 1, TestServer.admin("GET", "/system/online/numbers", null).path("data").asInt());
    }
}
