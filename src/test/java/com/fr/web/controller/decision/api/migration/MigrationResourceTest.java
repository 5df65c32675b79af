package com.fr.web.controller.decision.api.migration;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MigrationResourceTest {

    private static JsonNode status() throws Exception {
        return TestServer.admin("GET", "/v10/migration/status", null).path("data");
    }

    /**
     * Moves the platform DB to a second HSQLDB database and switches back to the first one (which kept its data).
     */
    @Test
    void testConnectionTransferAndSwitch() throws Exception {
        assertTrue(TestServer.admin("GET", "/v10/migration/dialect", null).path("data").toString().contains("HSQLDialect"));
        assertFalse(status().path("transferred").asBoolean(true));
        String current = TestServer.admin("GET", "/v10/migration/config/finedb", null).path("data").toString();
        String url = "jdbc:hsqldb:file:" + new File(WorkContext.getCurrent().getPath(), "../migration/db").getCanonicalPath().replace('\\', '/');
        String target = "{\"driver\":\"com.fr.third.org.hsqldb.jdbcDriver\",\"url\":\"" + url + "\",\"username\":\"sa\",\"password\":\"\"}";
        assertEquals("success", TestServer.admin("PUT", "/v10/migration/test", target).path("data").asText());
        String wrong = target.replace("\"password\":\"\"", "\"password\":\"wrong\"");
        assertEquals("500", TestServer.admin("PUT", "/v10/migration/test", wrong).path("errorCode").asText());
        // no dialect can be found for a DB that can't be reached: the transfer doesn't start
        TestServer.admin("POST", "/v10/migration/config/finedb", wrong);
        assertEquals("500", TestServer.admin("PUT", "/v10/migration/action", null).path("errorCode").asText());
        assertFalse(status().path("transferring").asBoolean(true));
        assertEquals("success", TestServer.admin("POST", "/v10/migration/config/finedb", target).path("data").asText());
        assertFalse(TestServer.admin("PUT", "/v10/migration/check", null).path("data").asBoolean(true));
        try {
            assertEquals("success", TestServer.admin("PUT", "/v10/migration/action", null).path("data").asText());
            for (int i = 0; i < 300 && status().path("transferring").asBoolean(); i++) {
                Thread.sleep(100);
            }
            assertTrue(status().path("success").asBoolean(), status().toString());
            try (Connection connection = DriverManager.getConnection(url, "sa", "");
                 ResultSet rs = connection.createStatement().executeQuery("select count(*) from fine_user where username = 'admin'")) {
                assertTrue(rs.next() && rs.getInt(1) == 1);
            }
        } finally {
            TestServer.admin("POST", "/v10/migration/config/finedb", current);
            assertEquals("success", TestServer.admin("POST", "/v10/migration/switch", null).path("data").asText());
            new File(WorkContext.getCurrent().getPath(), "config/db.properties").delete();
            new File(WorkContext.getCurrent().getPath(), "config/db.properties.bak").delete();
        }
        assertFalse(status().path("transferred").asBoolean(true));
        assertFalse(TestServer.login(TestServer.ADMIN, TestServer.ADMIN_PASSWORD).path("data").path("accessToken").asText().isEmpty());
    }
}
