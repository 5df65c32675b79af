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
        TestServer.addUser("p5online", "p5online123");
        String token = TestServer.login("p5online", "p5online123").path("data").path("accessToken").asText();
        SocketClient.connect("p5online", token).poll();
        assertEquals(online + 1, TestServer.admin("GET", "/system/online/numbers", null).path("data").asInt());
    }
}
