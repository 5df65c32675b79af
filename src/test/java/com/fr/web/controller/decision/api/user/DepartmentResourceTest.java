package com.fr.web.controller.decision.api.user;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;

class DepartmentResourceTest {

    @Test
    void departmentTreePositionsAndTheirUsers() throws Exception {
        String tag = "dep" + System.nanoTime();
        String top = admin("POST", "/v10/department/decision-dep-root/" + tag, null).path("data").path("id").asText();
        String sub = admin("POST", "/v10/department/" + top + "/sub", null).path("data").path("id").asText();
        assertEquals("21300005", admin("POST", "/v10/department/" + top + "/sub", null).path("errorCode").asText());
        JsonNode children = admin("GET", "/v10/departments/" + top, null).path("data");
        assertEquals(1, children.size());
        assertEquals(sub, children.get(0).path("id").asText());

        String post = admin("POST", "/v10/post/" + tag + "post", null).path("data").path("id").asText();
        assertEquals(1, admin("PUT", "/v10/" + sub + "/posts", "{\"addPostIds\":[\"" + post + "\"]}").path("data").asInt());
        assertEquals(post, admin("GET", "/v10/" + sub + "/posts", null).path("data").get(0).path("id").asText());

        TestServer.addUser(tag + "u", "Passw0rd1");
        String user = admin("GET", "/v10/users?page=1&count=1&keyword=" + tag + "u", null).path("data").path("items").get(0).path("id").asText();
        admin("PUT", "/v10/" + sub + "/" + post + "/users", "{\"addUserIds\":[\"" + user + "\"]}");
        JsonNode members = admin("POST", "/v10/" + sub + "/" + post + "/users", "{\"page\":1,\"count\":10}").path("data");
        assertEquals(user, members.path("items").get(0).path("id").asText());

        assertEquals("success", admin("PUT", "/v10/department/" + sub + "/renamed", null).path("data").asText());
        assertEquals("renamed", admin("GET", "/v10/departments/" + top, null).path("data").get(0).path("text").asText());
        assertEquals("success", admin("DELETE", "/v10/department/" + top, null).path("data").asText());
        assertEquals("[]", admin("GET", "/v10/departments?keyword=" + tag, null).path("data").toString());
        assertEquals("", admin("GET", "/v10/users?page=1&count=1&keyword=" + tag + "u", null).path("data").path("items").get(0).path("depPostNames").asText());
    }

    @Test
    void aUserWhoManagesNoPositionsFindsNoneWhenSearchingByCreationType() throws Exception {
        String username = "depsearch" + System.nanoTime();
        TestServer.addUser(username, "Passw0rd1");
        String token = TestServer.login(username, "Passw0rd1").path("data").path("accessToken").asText();
        JsonNode found = TestServer.json(TestServer.call(token, "GET",
                "/v10/departments/posts/list?page=1&count=10&keyword=a&creationType=1", null)).path("data");
        assertEquals("[]", found.path("items").toString());
    }
}
