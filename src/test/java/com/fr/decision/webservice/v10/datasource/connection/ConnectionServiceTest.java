package com.fr.decision.webservice.v10.datasource.connection;

import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionServiceTest {

    /**
     * A JDBC connection as the management page sends it (password encrypted with the front seed).
     */
    static ConnectionInfoBean jdbc(String name, String oldName, String url, String password) {
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionName(name);
        bean.setConnectionId(oldName);
        bean.setConnectionType("jdbc");
        bean.setConnectionData("{\"database\":\"HSQL\",\"driver\":\"com.fr.third.org.hsqldb.jdbcDriver\",\"url\":\"" + url
                + "\",\"user\":\"SA\",\"password\":\"" + SecurityToolbox.aesEncrypt(password, SecurityConfig.getInstance().getFrontSeed())
                + "\",\"connectionPoolAttr\":{\"maxActive\":5,\"maxWait\":3000}}");
        return bean;
    }

    static Connection database(String url) throws Exception {
        Class.forName("com.fr.third.org.hsqldb.jdbcDriver");
        return DriverManager.getConnection(url, "SA", "");
    }

    private static String listed(String userId) throws Exception {
        StringBuilder text = new StringBuilder();
        for (ConnectionInfoBean bean : ConnectionService.getInstance().getConnections(userId)) {
            text.append(bean.getConnectionName()).append(' ').append(bean.getConnectionData()).append('\n');
        }
        return text.toString();
    }

    @Test
    void connectionIsTestedAddedEditedRemoved() throws Exception {
        TestServer.adminToken();
        String userId = UserService.getInstance().getCurrentUserId(TestServer.ADMIN);
        String url = "jdbc:hsqldb:mem:conntest";
        ConnectionService service = ConnectionService.getInstance();
        try (Connection db = database(url)) {
            assertThrows(Exception.class, () -> service.testConnection(userId, jdbc("test-conn", null, url, "wrong")));
            assertTrue(Arrays.asList(service.testConnection(userId, jdbc("test-conn", null, url, ""))).contains("PUBLIC"));

            service.addConnection(userId, jdbc("test-conn", null, url, ""));
            assertTrue(listed(userId).contains("test-conn {"));
            service.updateConnection(userId, jdbc("test-conn-2", "test-conn", url + ";ifexists=true", ""));
            String list = listed(userId);
            assertFalse(list.contains("test-conn {"));
            assertTrue(list.contains("test-conn-2 ") && list.contains("ifexists=true"));
            service.deleteConnection(userId, "test-conn-2");
            assertFalse(listed(userId).contains("test-conn-2 "));
        }
    }
}
