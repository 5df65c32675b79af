package com.fr.decision.webservice.v10.register;

import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.http.HttpRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RegisterServiceTest {

    private static JsonNode node(JsonNode response) {
        return response.path("data").path("idInfoList").path(0).path("ob");
    }

    @Test
    void licenceFileAndLicenceServerAreRefused() throws Exception {
        assertTrue(node(TestServer.admin("GET", "/v10/register/info", null)).path("registerStatus").path("status").asInt() < 2);

        String boundary = "registerServiceTest";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"own.lic\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nnot a licence of the vendor\r\n--" + boundary + "--\r\n";
        String page = TestServer.send(TestServer.request("/v10/register/attach/upload?width=0&height=0&filename=own.lic")
                .header("Authorization", "Bearer " + TestServer.adminToken())
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body))).body();
        String id = page.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1");
        JsonNode refused = node(TestServer.admin("PUT", "/v10/register/license/upload?id=" + id, null));
        assertEquals("failed", refused.path("status").asText());
        assertTrue(refused.path("reason").asText().length() > 0);
        // the file is kept and checked: the platform is "registered by file, failed", not registered
        assertEquals(1, node(TestServer.admin("GET", "/v10/register/info", null)).path("registerStatus").path("status").asInt());

        try {
            JsonNode server = node(TestServer.admin("POST", "/v10/register/private/cloud?serverURL=http://localhost:9/licence", null));
            assertEquals("FAILED", server.path("status").asText());
        } finally {
            TestServer.admin("POST", "/v10/register/private/cloud/disconnection", null);
        }

        // the licence-migration captcha reaches the page inside its text
        String captcha = TestServer.admin("GET", "/v10/register/remove/captcha", null).path("data").asText();
        assertTrue(captcha.contains((String) DecisionStatusService.licMigrateCaptchaService().get("captcha")));
    }
}
