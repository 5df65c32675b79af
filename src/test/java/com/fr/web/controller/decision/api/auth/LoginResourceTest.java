package com.fr.web.controller.decision.api.auth;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginResourceTest {

    private static String check(String token) throws Exception {
        return TestServer.json(TestServer.call(null, "GET", "/login/token/check?token=" + token, null)).path("data").asText();
    }

    @Test
    void loginCheckRefreshLogout() throws Exception {
        String username = "login" + System.nanoTime();
        assertEquals("success", TestServer.addUser(username, "Passw0rd1").path("data").asText());
        assertEquals("21300014", TestServer.json(TestServer.call(null, "GET", "/v10/users?page=1&count=1", null))
                .path("errorCode").asText());
        assertEquals("21300007", TestServer.login(username, "wrong").path("errorCode").asText());

        String token = TestServer.login(username, "Passw0rd1").path("data").path("accessToken").asText();
        assertEquals("success", check(token));
        JsonNode refreshed = TestServer.json(TestServer.call(null, "POST", "/token/refresh",
                "{\"oldToken\":\"" + token + "\",\"tokenTimeOut\":3600000}"));
        String newToken = refreshed.path("data").path("accessToken").asText();
        assertEquals(username, refreshed.path("data").path("username").asText());
        assertEquals("success", check(newToken));

        TestServer.call(newToken, "POST", "/logout", null);
        assertEquals("fail", check(newToken));
        assertEquals("21300014", TestServer.json(TestServer.call(newToken, "GET", "/v10/users?page=1&count=1", null))
                .path("errorCode").asText());
    }

    @Test
    void rememberedLoginKeepsItsCookieTwoWeeksAndShowsTheLastLogin() throws Exception {
        String username = "remember" + System.nanoTime();
        TestServer.addUser(username, "Passw0rd1");
        HttpResponse<String> login = TestServer.call(null, "POST", "/login", "{\"username\":\"" + username
                + "\",\"password\":\"Passw0rd1\",\"validity\":-2,\"encrypted\":false}");
        String cookie = login.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("fine_auth_token=")).findFirst().orElse("");
        Matcher maxAge = Pattern.compile("Max-Age=(\\d+)").matcher(cookie);
        assertTrue(maxAge.find(), cookie);
        assertEquals(String.valueOf(14 * 24 * 60 * 60), maxAge.group(1));

        String token = TestServer.json(login).path("data").path("accessToken").asText();
        TestServer.call(token, "POST", "/login/info", "{\"city\":\"" + username + "\"}");
        assertEquals(username, TestServer.json(TestServer.call(token, "GET", "/login/info", null)).path("data").path("city").asText());
    }
}
