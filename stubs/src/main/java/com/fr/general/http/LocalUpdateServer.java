// Stand-in for the vendor's update server (not a product class): serves the update files of a folder on localhost.
package com.fr.general.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The vendor's update server can't be had here: this one serves the static files of a folder
 * (the update description "jar10.update", the update script "js10.update", the change logs, the
 * jars) on localhost, so that CloudCenterConfig's address can point at it. A request's query is
 * ignored. In every file but a jar, "${server}" stands for this server's own address, so the
 * files can name the jars to download.
 * <p>
 * Run: {@code java -cp <stubs classes> com.fr.general.http.LocalUpdateServer <port> <folder>}
 * (the folder stubs/update-server holds a sample of such files).
 */
public final class LocalUpdateServer {

    private static final String SERVER_PLACEHOLDER = "${server}";

    private final HttpServer server;

    private final File root;

    private LocalUpdateServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /**
     * Starts serving the folder on localhost at the port (0: a free one).
     */
    public static LocalUpdateServer start(File folder, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final LocalUpdateServer result = new LocalUpdateServer(http, folder.getCanonicalFile());
        http.createContext("/", exchange -> {
            try {
                result.answer(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
        return result;
    }

    /**
     * @return this server's address, e.g. http://localhost:18118
     */
    public String getAddress() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (!file.getName().endsWith(".jar")) {
            body = new String(body, StandardCharsets.UTF_8).replace(SERVER_PLACEHOLDER, getAddress()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: LocalUpdateServer <port> <folder>");
            System.exit(2);
        }
        LocalUpdateServer started = start(new File(args[1]), Integer.parseInt(args[0]));
        System.out.println("update server at " + started.getAddress() + " serving " + started.root);
    }
}
