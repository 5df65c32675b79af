package com.fr.decision.webservice.v10.update;

import com.fr.general.CloudCenterConfig;
import com.fr.general.http.LocalUpdateServer;
import com.fr.stable.ProductConstants;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UpdateServiceTest {

    private static final String SCRIPT = "(function () {\n"
            + "    var lib = $envHome + '/lib/update-test.jar', download = $envHome + '/assist/envLib/NewJars/update-test.jar';\n"
            + "    var r = {add: [{source: '${server}/jars/update-test.jar', target: download}], modify: [{source: download, target: lib}]};\n"
            + "    return $engine === 'v8' ? r : JSON.stringify(r);\n"
            + "})();\n";

    private static void pointCloudAt(boolean online, String address) throws Exception {
        Configurations.update(new WorkerAdaptor(CloudCenterConfig.class) {
            @Override
            public void run() {
                CloudCenterConfig.getInstance().setOnline(online);
                CloudCenterConfig.getInstance().setCloudAddress(address);
            }
        });
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void updateFromTheUpdateServerIsBackedUpAndRolledBack() throws Exception {
        TestServer.adminToken();
        File site = Files.createTempDirectory("update-server").toFile();
        new File(site, "jars").mkdirs();
        Files.write(new File(site, "jar10.update").toPath(), "{\"buildNO\":\"test-build\",\"server\":[{\"name\":\"update-test.jar\"}]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "js10.update").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "jars/update-test.jar").toPath(), "new build".getBytes(StandardCharsets.UTF_8));
        File jar = new File(ProductConstants.getEnvHome(), "lib/update-test.jar");
        jar.getParentFile().mkdirs();
        Files.write(jar.toPath(), "old build".getBytes(StandardCharsets.UTF_8));
        boolean online = CloudCenterConfig.getInstance().isOnline();
        LocalUpdateServer server = LocalUpdateServer.start(site, 0);
        try {
            pointCloudAt(true, server.getAddress());
            assertEquals("test-build", TestServer.admin("GET", "/v10/update/latest/jar/time", null).path("data").asText());

            TestServer.admin("POST", "/v10/update", null);
            JsonNode backups = null;
            for (int i = 0; i < 100 && (backups == null || backups.size() == 0 || !read(jar).equals("new build")); i++) {
                Thread.sleep(200);
                backups = TestServer.admin("GET", "/v10/update/backup/info", null).path("data");
            }
            assertEquals("new build", read(jar));
            assertEquals("success", TestServer.admin("GET", "/v10/update/process", null).path("data").path("status").asText());

            Thread.sleep(1100); // the backup taken on rollback is named by the second
            String id = backups.path(backups.size() - 1).path("id").asText();
            assertEquals("success", TestServer.admin("POST", "/v10/update/rollback/" + id, null).path("data").asText());
            assertEquals("old build", read(jar));

            server.stop();
            assertEquals("500", TestServer.admin("GET", "/v10/update/latest/jar/time", null).path("errorCode").asText());
        } finally {
            server.stop();
            pointCloudAt(online, "http://localhost");
            jar.delete();
        }
    }
}
