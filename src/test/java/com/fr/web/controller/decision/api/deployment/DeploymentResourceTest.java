package com.fr.web.controller.decision.api.deployment;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.socketio.WebSocketEnv;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeploymentResourceTest {

    @Test
    void deploymentPagesAnswerFromTheRunningServer() throws Exception {
        JsonNode guide = TestServer.admin("GET", "/v10/deployment/guide", null).path("data");
        assertEquals(0, guide.path("exceptionCount").asInt(-1));
        assertTrue(guide.path("websocket").path("port").asText().contains(String.valueOf(WebSocketEnv.getBoundPort())));
        assertFalse(TestServer.admin("GET", "/v10/deployment/jar", null).path("data").path("exception").asBoolean(true));
        assertTrue(TestServer.admin("GET", "/v10/deployment/hsql", null).path("data").asBoolean());
        assertTrue(TestServer.call(TestServer.adminToken(), "GET", "/v10/deployment/recommendation", null).body().contains("Dec.system"));
        // with the embedded platform database the check tests that one
        assertTrue(TestServer.admin("POST", "/v10/deployment/database", "{\"driver\":\"com.fr.third.org.hsqldb.jdbcDriver\","
                + "\"url\":\"jdbc:hsqldb:hsql://localhost:1/none\",\"username\":\"sa\",\"password\":\"\"}").path("data").asBoolean());
    }
}
