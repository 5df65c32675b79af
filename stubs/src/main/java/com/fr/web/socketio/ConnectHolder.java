// Stand-in for the product's core class com.fr.web.socketio.ConnectHolder: a socket.io connect listener a module registers.
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.listener.ConnectListener;

public class ConnectHolder {

    private final ConnectListener listener;

    private ConnectHolder(ConnectListener listener) {
        this.listener = listener;
    }

    public static ConnectHolder build(ConnectListener listener) {
        return new ConnectHolder(listener);
    }

    void register(SocketIONamespace namespace) {
        namespace.addConnectListener(listener);
    }
}
