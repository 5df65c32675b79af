package com.fr.startup;

import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FineWebApplicationInitializerTest {

    @Test
    void servletAnswersAfterStart() throws Exception {
        assertTrue(TestServer.admin("GET", "/v10/users?page=1&count=10", null).path("data").has("items"));
        HttpResponse<String> response = TestServer.send(TestServer.request("/login"));
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("frontSeed"));
    }
}
