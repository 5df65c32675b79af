package com.fr.web.controller.decision.api.cluster;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ClusterResourceTest {

    @Test
    void singleNodeStatusSettingsAndRefusedOpening() throws Exception {
        assertFalse(TestServer.admin("GET", "/v10/cluster/status", null).path("data").path("open").asBoolean(true));
        JsonNode nodes = TestServer.admin("GET", "/v10/cluster/node/list", null).path("data");
        assertEquals(1, nodes.size());

        String redirect = TestServer.admin("GET", "/v10/cluster/redirect/config", null).path("data").toString();
        TestServer.admin("PUT", "/v10/cluster/redirect/config", "{\"socketTimeout\":31,\"maxErrorStatusTryTime\":4,\"maxBlockTimeout\":120}");
        assertEquals(31, TestServer.admin("GET", "/v10/cluster/redirect/config", null).path("data").path("socketTimeout").asInt());
        TestServer.admin("PUT", "/v10/cluster/redirect/config", redirect);
        String warning = TestServer.admin("GET", "/v10/cluster/exception/config", null).path("data").toString();
        TestServer.admin("PUT", "/v10/cluster/exception/config", "{\"mailRemindOpen\":true,\"mailReceivers\":[\"cluster@example.com\"]}");
        assertEquals("cluster@example.com", TestServer.admin("GET", "/v10/cluster/exception/config", null)
                .path("data").path("mailReceivers").path(0).asText());
        TestServer.admin("PUT", "/v10/cluster/exception/config", warning);

        // no shared state server can be reached from this single node
        assertEquals("21300046", TestServer.admin("POST", "/v10/cluster/status/service",
                "{\"open\":true,\"system\":\"redis\",\"config\":{\"host\":\"localhost\"}}").path("errorCode").asText());
        assertEquals("standalone", TestServer.admin("GET", "/v10/cluster/status/service", null).path("data").path("system").asText());
        // the platform database is still the embedded one
        assertEquals("21300044", TestServer.admin("POST", "/v10/cluster/open", null).path("errorCode").asText());
    }
}
