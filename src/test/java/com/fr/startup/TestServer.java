package com.fr.startup;

import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.SpringServletContainerInitializer;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The web application in an embedded servlet container, started once per test run the way a
 * container starts it: through the servlet container initializer that finds FineWebApplicationInitializer.
 * Tests share it, so each test uses names of its own.
 */
public final class TestServer {

    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "admin123";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static String base;

    private static String adminToken;

    private TestServer() {
    }

    public static synchronized String base() throws Exception {
        if (base == null) {
            File dir = Files.createTempDirectory("webroot").toFile();
            if (System.getProperty("fine.websocket.port") == null) {
                // a free port for the websocket server, so that the deployment check passes beside other servers
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("fine.websocket.port", String.valueOf(socket.getLocalPort()));
                }
            }
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(dir.getAbsolutePath());
            tomcat.setPort(0);
            Context context = tomcat.addContext("/webroot", new File(dir, "webapp").getAbsolutePath());
            new File(dir, "webapp/WEB-INF/reportlets").mkdirs();
            context.addServletContainerInitializer(new SpringServletContainerInitializer(),
                    Collections.singleton(FineWebApplicationInitializer.class));
            tomcat.getConnector();
            tomcat.start();
            base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/webroot/decision";
        }
        return base;
    }

    public static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpRequest.Builder request(String path) throws Exception {
        return HttpRequest.newBuilder(URI.create(base() + path));
    }

    /**
     * The administrator's token: the first call sets the administrator up the way the initialization page
     * does (the password encrypted with the front seed), then logs in.
     */
    public static synchronized String adminToken() throws Exception {
        if (adminToken == null) {
            String password = SecurityToolbox.aesEncrypt(ADMIN_PASSWORD, SecurityConfig.getInstance().getFrontSeed());
            call(null, "POST", "/login/admin", "{\"username\":\"" + ADMIN + "\",\"password\":\"" + password + "\"}");
            adminToken = login(ADMIN, ADMIN_PASSWORD).path("data").path("accessToken").asText();
        }
        return adminToken;
    }

    /**
     * Adds a user through the administrator's call, the password encrypted as the page sends it.
     */
    public static JsonNode addUser(String username, String password) throws Exception {
        String encrypted = SecurityToolbox.aesEncrypt(password, SecurityConfig.getInstance().getFrontSeed());
        return admin("POST", "/v10/user", "{\"username\":\"" + username + "\",\"realName\":\"" + username
                + "\",\"password\":\"" + encrypted + "\"}");
    }

    public static JsonNode login(String username, String password) throws Exception {
        return json(call(null, "POST", "/login", "{\"username\":\"" + username + "\",\"password\":\"" + password
                + "\",\"validity\":-1,\"encrypted\":false}"));
    }

    /**
     * An ajax call as the management pages make it: JSON body, the token in the Authorization header.
     */
    public static HttpResponse<String> call(String token, String method, String path, String body) throws Exception {
        HttpRequest.Builder request = request(path).header("X-Requested-With", "XMLHttpRequest")
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return send(request);
    }

    /**
     * The administrator's ajax call, answered as JSON.
     */
    public static JsonNode admin(String method, String path, String body) throws Exception {
        return json(call(adminToken(), method, path, body));
    }

    public static JsonNode json(HttpResponse<String> response) throws Exception {
        return MAPPER.readTree(response.body());
    }
}
