// Stand-in for the product's core class com.fr.web.socketio.WebSocketEnv: starts and stops the platform's socket.io server (relocated netty-socketio).
package com.fr.web.socketio;

import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.third.socketio.Configuration;
import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.SocketIOServer;
import com.fr.web.WebSocketConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The websocket server. {@link #start()} is called by the start-up code once the modules are started: it binds
 * the first free port of {@link WebSocketConfig#getPort()} with the configured context path (https with the
 * configured key store), and registers on the name space {@link #NAMESPACE} every listener the running
 * modules registered under {@link EventKey}, {@link MultiTypeEventKey}, {@link ConnectKey} and
 * {@link DisconnectKey}. {@link #stop()} closes it.
 */
public class WebSocketEnv {

    /**
     * The name space the web pages connect to.
     */
    public static final String NAMESPACE = "/system";

    private static volatile SocketIOServer server;

    private static volatile int boundPort = -1;

    private WebSocketEnv() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        WebSocketConfig config = WebSocketConfig.getInstance();
        Exception last = null;
        for (Integer port : config.getPort()) {
            if (port == null) {
                continue;
            }
            SocketIOServer candidate = null;
            try {
                candidate = new SocketIOServer(configuration(config, port));
                register(candidate.addNamespace(NAMESPACE));
                candidate.start();
                server = candidate;
                boundPort = port;
                FineLoggerFactory.getLogger().info("WebSocket server started on port {}", port);
                return;
            } catch (Exception e) {
                last = e;
                if (candidate != null) {
                    try {
                        candidate.stop();
                    } catch (RuntimeException ignore) {
                        // the port was not bound
                    }
                }
                FineLoggerFactory.getLogger().warn("WebSocket server can't use port {}: {}", port, e.getMessage());
            }
        }
        FineLoggerFactory.getLogger().error("WebSocket server did not start: no configured port could be used"
                + (last == null ? "" : " (" + last.getMessage() + ")"));
    }

    public static synchronized void stop() {
        SocketIOServer current = server;
        server = null;
        boundPort = -1;
        if (current != null) {
            current.stop();
        }
    }

    /**
     * @return whether the websocket server is running
     */
    public static boolean isStartup() {
        return server != null;
    }

    /**
     * @return the port the server listens on, or -1 when it does not run
     */
    public static int getBoundPort() {
        return boundPort;
    }

    static SocketIONamespace namespace() {
        SocketIOServer current = server;
        return current == null ? null : current.getNamespace(NAMESPACE);
    }

    private static Configuration configuration(WebSocketConfig config, int port) throws IOException {
        Configuration configuration = new Configuration();
        configuration.setPort(port);
        configuration.getSocketConfig().setReuseAddress(true);
        String context = config.getSocketContext();
        if (context != null && context.length() > 0) {
            configuration.setContext(context.startsWith("/") ? context : "/" + context);
        }
        if (config.getProtocol() == WebSocketProtocol.HTTPS) {
            InputStream keyStore = new FileInputStream(config.getKeyStore());
            configuration.setKeyStore(keyStore);
            configuration.setKeyStorePassword(config.getKeyStorePassword());
            configuration.setKeyStoreFormat(config.getKeyStoreFormat());
        }
        return configuration;
    }

    private static void register(SocketIONamespace namespace) {
        for (EventHolder<?> holder : ModuleContext.collectMutable(EventKey.KEY)) {
            holder.register(namespace);
        }
        for (MultiTypeEventHolder holder : ModuleContext.collectMutable(MultiTypeEventKey.KEY)) {
            holder.register(namespace);
        }
        for (ConnectHolder holder : ModuleContext.collectMutable(ConnectKey.KEY)) {
            holder.register(namespace);
        }
        for (DisconnectHolder holder : ModuleContext.collectMutable(DisconnectKey.KEY)) {
            holder.register(namespace);
        }
    }
}
