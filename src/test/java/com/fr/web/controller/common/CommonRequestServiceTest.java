package com.fr.web.controller.common;

import com.fr.decision.webservice.url.URLAliasManager;
import com.fr.startup.TestServer;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommonRequestServiceTest {

    private static final String PAGE = "/com/fr/web/controller/decision/entrance/resources/login.html";

    @Test
    void filesResourcesAndShortUrlsAreServedAndPathsOutsideRefused() throws Exception {
        assertTrue(get("/file?path=" + PAGE + "&type=plain").body().contains("<html>"));
        assertTrue(get("/resources?path=" + PAGE).body().contains("<html>"));
        String script = get("/file?path=/com/fr/web/ui/socket.io.min.js&type=plain&parser=plain&pluginId=common.plugin").body();
        assertTrue(script.contains("socket.io") && script.contains("\"common.plugin\""), script);
        assertEquals("", get("/file?path=/com/fr/../../etc/passwd&type=plain").body());
        assertEquals("", get("/resources?path=/com/fr/web/controller/common/ResourceUtils.class").body());

        assertEquals(404, get("/url/common-nothing").statusCode());
        URLAliasManager.getInstance().addURLAlias("common-short", "/decision/login");
        HttpResponse<String> forwarded = get("/url/common-short");
        assertEquals(200, forwarded.statusCode());
        assertTrue(forwarded.body().contains("frontSeed"));
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return TestServer.send(TestServer.request(path));
    }
}
