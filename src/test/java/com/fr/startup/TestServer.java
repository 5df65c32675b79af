package com.fr.startup;

import com.fr.third.springframework.web.SpringServletContainerInitializer;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The web application in an embedded servlet container, started once per test run the way a
 * container starts it: through the servlet container initializer that finds FineWebApplicationInitializer.
 */
public final class TestServer {

    private static String base;

    private TestServer() {
    }

    public static synchronized String base() throws Exception {
        if (base == null) {
            File dir = Files.createTempDirectory("webroot").toFile();
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(dir.getAbsolutePath());
            tomcat.setPort(0);
            Context context = tomcat.addContext("/webroot", new File(dir, "webapp").getAbsolutePath());
            new File(dir, "webapp/WEB-INF").mkdirs();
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
}
