package com.fr.web.socketio;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A logged-in page's connection to the platform's socket.io server (engine.io long polling),
 * in the name space the pages use.
 */
public final class SocketClient {

    private static final Pattern SID = Pattern.compile("\"sid\":\"([^\"]+)\"");

    private final String url;

    private SocketClient(String url) {
        this.url = url;
    }

    public static SocketClient connect(String username, String token) throws Exception {
        String base = "http://localhost:" + WebSocketEnv.getBoundPort()
                + "/socket.io/?EIO=3&transport=polling&b64=1&username=" + username + "&token=" + token;
        Matcher matcher = SID.matcher(send(HttpRequest.newBuilder(URI.create(base))));
        if (!matcher.find()) {
            throw new IllegalStateException("no socket.io handshake");
        }
        SocketClient client = new SocketClient(base + "&sid=" + matcher.group(1));
        send(HttpRequest.newBuilder(URI.create(client.url)).POST(HttpRequest.BodyPublishers.ofString("9:40" + WebSocketEnv.NAMESPACE)));
        return client;
    }

    /**
     * @return the packets the server sent since the last poll (waits for one)
     */
    public String poll() throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url)));
    }

    private static String send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
