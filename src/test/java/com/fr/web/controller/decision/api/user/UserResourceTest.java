package com.fr.web.controller.decision.api.user;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.config.EmailConfigBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.file.ConnectionConfig;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserResourceTest {

    private static JsonNode addUser(String username, String email) throws Exception {
        String password = SecurityToolbox.aesEncrypt("Passw0rd1", SecurityConfig.getInstance().getFrontSeed());
        return admin("POST", "/v10/user", "{\"username\":\"" + username + "\",\"realName\":\"" + username
                + "\",\"password\":\"" + password + "\",\"email\":\"" + email + "\"}");
    }

    @Test
    void usersAreAddedFoundEditedForbiddenAndRemoved() throws Exception {
        String tag = "usr" + System.nanoTime();
        assertEquals("success", addUser(tag + "a", "").path("data").asText());
        assertEquals("success", addUser(tag + "b", "").path("data").asText());
        assertEquals("21300005", addUser(tag + "a", "").path("errorCode").asText());
        assertEquals("21300006", addUser("", "").path("errorCode").asText());

        JsonNode page = admin("GET", "/v10/users?page=1&count=1&sortBy=userName&asc=true&keyword=" + tag, null).path("data");
        assertEquals(2, page.path("total").asInt());
        assertEquals(tag + "a", page.path("items").get(0).path("username").asText());
        String id = page.path("items").get(0).path("id").asText();

        admin("PUT", "/v10/user", "{\"id\":\"" + id + "\",\"username\":\"" + tag + "a\",\"realName\":\"Renamed\"}");
        assertEquals("Renamed", admin("GET", "/v10/user/" + id, null).path("data").path("realName").asText());
        assertTrue(TestServer.login(tag + "a", "Passw0rd1").path("data").has("accessToken"));
        admin("PUT", "/v10/user/forbid", "{\"id\":\"" + id + "\",\"enable\":false}");
        assertEquals("21300004", TestServer.login(tag + "a", "Passw0rd1").path("errorCode").asText());

        assertEquals(1, admin("DELETE", "/v10/users", "{\"removeUserIds\":[\"" + id + "\"]}").path("data").asInt());
        assertEquals(1, admin("GET", "/v10/users?page=1&count=10&keyword=" + tag, null).path("data").path("total").asInt());
    }

    @Test
    void selectingAllUsersForAPositionCountsOnlyThoseAdded() throws Exception {
        String tag = "all" + System.nanoTime();
        String department = admin("POST", "/v10/department/decision-dep-root/" + tag, null).path("data").path("id").asText();
        String post = admin("POST", "/v10/post/" + tag, null).path("data").path("id").asText();
        admin("PUT", "/v10/" + department + "/posts", "{\"addPostIds\":[\"" + post + "\"]}");
        // the administrator matches the keyword but is never added
        assertEquals(0, admin("PUT", "/v10/" + department + "/" + post + "/users/all", "{\"keyword\":\"" + TestServer.ADMIN + "\"}").path("data").asInt());
    }

    @Test
    void usersAreImportedFromAServerDataSet() throws Exception {
        final String tag = "imp" + System.nanoTime();
        // the other database, and a connection to it as the administrator stores one
        try (Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:" + tag, "sa", "");
             Statement statement = db.createStatement()) {
            statement.execute("CREATE TABLE people (name VARCHAR(50), real_name VARCHAR(50), pw VARCHAR(50))");
            statement.execute("INSERT INTO people VALUES ('" + tag + "1', 'One', 'pw1'), ('" + tag + "2', 'Two', 'pw2')");
        }
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                JDBCDatabaseConnection connection = new JDBCDatabaseConnection();
                connection.setDriver("com.fr.third.org.hsqldb.jdbcDriver");
                connection.setURL("jdbc:hsqldb:mem:" + tag);
                connection.setUser("sa");
                ConnectionConfig.getInstance().addConnection(tag, connection);
            }
        });
        admin("POST", "/v10/dataset", "{\"datasetName\":\"" + tag + "\",\"datasetType\":\"sql\",\"datasetData\":"
                + "\"{\\\"database\\\":\\\"" + tag + "\\\",\\\"query\\\":\\\"SELECT * FROM people\\\"}\"}");

        JsonNode result = admin("POST", "/v10/dataset/users?importOp=0", "{\"dataSetName\":\"" + tag
                + "\",\"usernameColumn\":0,\"realNameColumn\":1,\"passwordColumn\":2}").path("data").path("resultData");
        assertEquals(2, result.path("successUserCount").asInt());
        assertTrue(TestServer.login(tag + "2", "pw2").path("data").has("accessToken"));
    }

    @Test
    void reminderMailReachesTheMailServerWhenRemindersAreOn() throws Exception {
        String tag = "mail" + System.nanoTime();
        try (ServerSocket smtp = new ServerSocket(0)) {
            CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receive(smtp));
            EmailConfigBean email = new EmailConfigBean();
            email.setHost("localhost");
            email.setPort(smtp.getLocalPort());
            email.setFromAddress("platform@localhost");
            ConfigService.getInstance().setEmailConfig(email);
            try {
                admin("PUT", "/v10/user/remind", "{\"emailRemindAfterAddUser\":true}");
                assertTrue(admin("GET", "/v10/user/remind", null).path("data").path("emailRemindAfterAddUser").asBoolean());
                addUser(tag, tag + "@localhost");
                String message = mail.get(20, TimeUnit.SECONDS);
                assertTrue(message.contains("RCPT TO:<" + tag + "@localhost>"), message);
                assertTrue(message.contains("/webroot/decision"), message);
            } finally {
                admin("PUT", "/v10/user/remind", "{\"emailRemindAfterAddUser\":false}");
                ConfigService.getInstance().setEmailConfig(new EmailConfigBean());
            }
        }
    }

    /**
     * The smallest SMTP server: takes one mail and returns the conversation's client side.
     */
    private static String receive(ServerSocket server) {
        StringBuilder received = new StringBuilder();
        try (Socket socket = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = socket.getOutputStream();
            out.write("220 localhost\r\n".getBytes(StandardCharsets.US_ASCII));
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                received.append(line).append('\n');
                String reply = data ? (line.equals(".") ? "250 queued" : null)
                        : line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
                data = data ? !line.equals(".") : line.startsWith("DATA");
                if (reply != null) {
                    out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                if (line.startsWith("QUIT")) {
                    break;
                }
            }
        } catch (Exception e) {
            received.append(e);
        }
        return received.toString();
    }
}
