package com.fr.web.controller.decision.api.user;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CustomRoleResourceTest {

    @Test
    void rolesAreAddedGivenUsersListedRenamedAndRemoved() throws Exception {
        String tag = "role" + System.nanoTime();
        admin("POST", "/v10/role", "{\"text\":\"" + tag + "a\",\"description\":\"first\"}");
        admin("POST", "/v10/role", "{\"text\":\"" + tag + "b\"}");
        assertEquals("21300005", admin("POST", "/v10/role", "{\"text\":\"" + tag + "b\"}").path("errorCode").asText());
        JsonNode roles = admin("GET", "/v10/roles?page=1&count=10&keyword=" + tag, null).path("data").path("items");
        assertEquals(2, roles.size());
        String first = roles.get(0).path("id").asText(), second = roles.get(1).path("id").asText();

        TestServer.addUser(tag + "u", "Passw0rd1");
        String user = admin("GET", "/v10/users?page=1&count=1&keyword=" + tag + "u", null).path("data").path("items").get(0).path("id").asText();
        assertEquals(1, admin("PUT", "/v10/" + first + "/users", "{\"addUserIds\":[\"" + user + "\"]}").path("data").asInt());
        assertEquals(user, admin("POST", "/v10/" + first + "/users", "{\"page\":1,\"count\":10}").path("data").path("items").get(0).path("id").asText());

        assertEquals("21300005", admin("PUT", "/v10/role/" + first, "{\"text\":\"" + tag + "b\"}").path("errorCode").asText());
        admin("PUT", "/v10/role/" + first, "{\"text\":\"" + tag + "c\",\"description\":\"renamed\"}");
        admin("DELETE", "/v10/role/" + second, null);
        roles = admin("GET", "/v10/roles?page=1&count=10&keyword=" + tag, null).path("data").path("items");
        assertEquals(1, roles.size());
        assertEquals(tag + "c", roles.get(0).path("text").asText());
        assertEquals(tag + "c", admin("GET", "/v10/users?page=1&count=1&keyword=" + tag + "u", null).path("data").path("items").get(0).path("roleNames").asText());
    }
}
