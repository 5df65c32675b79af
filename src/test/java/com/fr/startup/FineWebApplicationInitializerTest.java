package com.fr.startup;

import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FineWebApplicationInitializerTest {

    @Test
    void servletAnswersAfterStart() throws Exception {
        // a new platform DB has no administrator yet: the platform sends the browser to set one up
        HttpResponse<String> response = TestServer.send(TestServer.request("/v10/users"));
        assertEquals(302, response.statusCode());
        assertTrue(response.headers().firstValue("Location").orElse("").endsWith("/decision/login/initialization"));
    }
}
