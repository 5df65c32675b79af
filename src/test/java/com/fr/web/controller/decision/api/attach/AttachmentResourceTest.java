package com.fr.web.controller.decision.api.attach;

import com.fr.startup.TestServer;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AttachmentResourceTest {

    @Test
    void fileIsUploadedShownDownloadedAndRemoved() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--attachboundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"attach.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write("\r\n--attachboundary--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = TestServer.send(TestServer.request("/v10/attach/upload?width=3&height=2&filename=attach.png")
                .header("Cookie", "fine_auth_token=" + TestServer.adminToken())
                .header("Content-Type", "multipart/form-data; boundary=attachboundary")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))).body();
        Matcher id = Pattern.compile("\"id\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer.contains("\"success\":true") && id.find(), answer);

        HttpResponse<byte[]> image = bytes(TestServer.request("/v10/attach/image/" + id.group(1))
                .header("Cookie", "fine_auth_token=" + TestServer.adminToken()));
        assertEquals("image/png", image.headers().firstValue("Content-Type").orElse(""));
        assertEquals(3, ImageIO.read(new ByteArrayInputStream(image.body())).getWidth());
        HttpResponse<byte[]> download = bytes(TestServer.request("/v10/attach/download")
                .header("Authorization", "Bearer " + TestServer.adminToken()).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("[\"" + id.group(1) + "\"]")));
        assertEquals(2, ImageIO.read(new ByteArrayInputStream(download.body())).getHeight());

        TestServer.admin("DELETE", "/v10/attach/remove/" + id.group(1), null);
        assertEquals(404, bytes(TestServer.request("/v10/attach/image/" + id.group(1))
                .header("Cookie", "fine_auth_token=" + TestServer.adminToken())).statusCode());
    }

    private static HttpResponse<byte[]> bytes(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }
}
