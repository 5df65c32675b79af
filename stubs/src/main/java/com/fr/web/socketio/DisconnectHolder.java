// Stand-in for the product's core class com.fr.web.socketio.DisconnectHolder: a socket.io disconnect listener a module registers.
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.listener.DisconnectListener;

public class DisconnectHolder {

    private final DisconnectListener listener;

    private DisconnectHolder(DisconnectListener listener) {
        this.listener = listener;
    }

    public static DisconnectHolder build(DisconnectListener listener) {
        return new DisconnectHolder(listener);
    }

    void register(SocketIONamespace namespace) {
        namespace.addDisconnectListener(listener);
    }
}
