package com.fr.web.controller.decision.api.backup;

import com.fr.config.BaseDBEnv;
import com.fr.finedb.FineDBProperties;
import com.fr.scheduler.QuartzContext;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BackupResourceTest {

    private static JsonNode info() throws Exception {
        return TestServer.admin("GET", "/v10/backup/config/info", null).path("data");
    }

    private static String nodeId(String list, String name) throws Exception {
        for (JsonNode node : info().path(list)) {
            if (name == null ? !node.path("backupName").asText().startsWith("bak") : name.equals(node.path("backupName").asText())) {
                return node.path("id").asText();
            }
        }
        return null;
    }

    private static int users(String name) throws Exception {
        return TestServer.admin("GET", "/v10/users?page=1&count=10&keyword=" + name, null).path("data").path("total").asInt();
    }

    private static void delete(String id) throws Exception {
        assertEquals("success", TestServer.admin("DELETE", "/v10/backup/config/delete", "[\"" + id + "\"]").path("data").asText());
    }

    /**
     * The platform DB is backed up (as an HSQLDB copy) once a DB is configured in db.properties: here the DB in use,
     * so the rollback to the backup taken at the start leaves the platform as it was.
     */
    @Test
    void backupRollbackRenameDeleteAndScheduledBackup() throws Exception {
        JsonNode config = TestServer.admin("GET", "/v10/backup/config", null).path("data");
        assertEquals("success", TestServer.admin("PUT", "/v10/backup/config",
                "{\"backupPath\":\"../backuptest\",\"backupNumber\":3,\"backupMemory\":100,\"frequency\":1}").path("data").asText());
        JsonNode changed = TestServer.admin("GET", "/v10/backup/config", null).path("data");
        assertEquals("../backuptest", changed.path("backupPath").asText());
        assertEquals("day", changed.path("unit").asText());
        File manual = new File(WorkContext.getCurrent().getPath(), "../backuptest/config/manual");
        FineDBProperties.getInstance().save(FineDBProperties.getInstance().get());
        try {
            assertEquals("success", TestServer.admin("POST", "/v10/backup/config/manual", "{\"backupName\":\"bakbefore\"}").path("data").asText());
            assertTrue(new File(manual, "bakbefore/config.zip").isFile());
            // the backup closed the sessions it read the configuration tables with
            assertEquals(0, BaseDBEnv.getDBContext().getActiveSessionCount());
            String user = "backuptest" + System.nanoTime();
            String password = SecurityToolbox.aesEncrypt("Passw0rd1", SecurityConfig.getInstance().getFrontSeed());
            TestServer.admin("POST", "/v10/user", "{\"username\":\"" + user + "\",\"realName\":\"" + user + "\",\"password\":\"" + password + "\"}");
            assertEquals(1, users(user));
            TestServer.admin("PUT", "/v10/backup/config", "{\"backupPath\":\"../backuptest\",\"backupNumber\":5,\"backupMemory\":100,\"frequency\":1}");

            assertEquals("success", TestServer.admin("POST", "/v10/backup/config/rollback/" + nodeId("manualBackList", "bakbefore"), null).path("data").asText());
            assertEquals(0, users(user));
            // the restored configuration is the one the running server reads
            assertEquals(3, TestServer.admin("GET", "/v10/backup/config", null).path("data").path("backupNumber").asInt());
            assertEquals(null, nodeId("manualBackList", "bakbefore"));

            // the rollback kept the state before it as a backup: rename it, then delete it
            String id = nodeId("manualBackList", null);
            assertEquals("success", TestServer.admin("PUT", "/v10/backup/config/rename", "{\"id\":\"" + id + "\",\"backupName\":\"bakrenamed\"}").path("data").asText());
            assertTrue(new File(manual, "bakrenamed/config.zip").isFile());
            delete(id);
            assertFalse(new File(manual, "bakrenamed").exists());
            assertEquals(null, nodeId("manualBackList", "bakrenamed"));

            JsonNode error = TestServer.admin("POST", "/v10/backup/config/rollback/baknosuchid", null);
            assertTrue(error.path("errorMsg").asText().contains("Non-existent backup node: baknosuchid"));
            delete(nodeId("manualBackList", null));

            assertEquals("success", TestServer.admin("PUT", "/v10/backup/config/auto/true", null).path("data").asText());
            QuartzContext.getInstance().getScheduler().triggerJob(new JobKey("config", "backup"));
            String auto = null;
            for (int i = 0; i < 100 && auto == null; i++) {
                Thread.sleep(200);
                auto = nodeId("autoBackList", null);
            }
            assertTrue(auto != null);
            delete(auto);
        } finally {
            new File(WorkContext.getCurrent().getPath(), "config/db.properties").delete();
            TestServer.admin("PUT", "/v10/backup/config", config.toString());
        }
    }
}
