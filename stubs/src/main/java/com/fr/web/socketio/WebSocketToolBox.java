// Stand-in for the product's core class com.fr.web.socketio.WebSocketToolBox: sends events to the clients of the socket.io server.
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.SocketIONamespace;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class WebSocketToolBox {

    private WebSocketToolBox() {
    }

    /**
     * Sends the event to the client of that session id, if it is connected.
     *
     * @return whether the client was found
     */
    public static boolean sendEvent(String sessionId, String event, Object[] data) {
        SocketIONamespace namespace = WebSocketEnv.namespace();
        if (namespace == null || sessionId == null) {
            return false;
        }
        SocketIOClient client;
        try {
            client = namespace.getClient(UUID.fromString(sessionId));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (client == null) {
            return false;
        }
        client.sendEvent(event, data == null ? new Object[0] : data);
        return true;
    }

    /**
     * @return the session ids of the connected clients
     */
    public static Set<String> getAllClientSessionID() {
        Set<String> ids = new LinkedHashSet<String>();
        SocketIONamespace namespace = WebSocketEnv.namespace();
        if (namespace != null) {
            for (SocketIOClient client : namespace.getAllClients()) {
                ids.add(client.getSessionId().toString());
            }
        }
        return ids;
    }
}
