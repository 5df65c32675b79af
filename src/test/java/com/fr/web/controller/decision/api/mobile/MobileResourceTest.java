package com.fr.web.controller.decision.api.mobile;

import com.fr.decision.mobile.MobileUtil;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MobileResourceTest {

    private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148";

    @Test
    void launchImageSetForPhonesIsTheOneTheAppReadsBeforeSignIn() throws Exception {
        TestServer.admin("POST", "/v10/mobile/launch/phone?id=mobile-phone-img", null);
        assertEquals("mobile-phone-img", TestServer.json(TestServer.call(null, "GET", "/v10/mobile/launch/image", null))
                .path("data").path("phoneImg").asText());
    }

    @Test
    void qrCodeImageEncodesStoredAddress() throws Exception {
        JsonNode set = TestServer.admin("PUT", "/v10/mobile/qrcode", "{\"serverName\":\"mobile\",\"serverURL\":\"http://localhost/mobile?a=1\"}").path("data");
        String imageId = TestServer.admin("GET", "/v10/mobile/qrcode", null).path("data").path("qrCodeImageID").asText();
        assertEquals(set.path("qrCodeImageID").asText(), imageId);
        assertTrue(ResourceIOUtils.exist(MobileUtil.getFilePath("qrcode", imageId)));
        HttpResponse<byte[]> image = java.net.http.HttpClient.newHttpClient().send(TestServer.request("/v10/attach/image/" + imageId)
                .header("Authorization", "Bearer " + TestServer.adminToken()).build(), HttpResponse.BodyHandlers.ofByteArray());
        BufferedImage code = ImageIO.read(new ByteArrayInputStream(image.body()));
        BufferedImage framed = new BufferedImage(code.getWidth() + 40, code.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = framed.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, framed.getWidth(), framed.getHeight());
        graphics.drawImage(code, 20, 20, null);
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(framed)))).getText();
        // server name in Base64, then the address without its query, characters shifted +1/-1 by turns
        assertEquals(Base64.getEncoder().encodeToString("mobile".getBytes(StandardCharsets.UTF_8)) + ",isuo;.0kpbbkints0lpajkf", text);
    }

    @Test
    void entriesFollowTheRequestDevice() throws Exception {
        DirectoryBean phoneOnly = new DirectoryBean();
        phoneOnly.setText("mobile-phone-dir");
        phoneOnly.setDeviceType(4);
        DirectoryBean pcOnly = new DirectoryBean();
        pcOnly.setText("mobile-pc-dir");
        pcOnly.setDeviceType(1);
        EntryService.getInstance().addDirectory("decision-directory-root", phoneOnly);
        EntryService.getInstance().addDirectory("decision-directory-root", pcOnly);
        EntryTreeCache.KEY.refresh();

        String entries = TestServer.send(TestServer.request("/v10/mobile/entries").header("User-Agent", IPHONE)
                .header("X-Requested-With", "XMLHttpRequest").header("Authorization", "Bearer " + TestServer.adminToken())).body();
        assertTrue(entries.contains("mobile-phone-dir"));
        assertFalse(entries.contains("mobile-pc-dir"));
        // a computer is no mobile device: the platform's error
        assertEquals("500", TestServer.admin("GET", "/v10/mobile/entries", null).path("errorCode").asText());
    }
}
