// Stand-in for the product's core class com.fr.web.socketio.ConnectKey: the key modules register socket.io connect listeners under.
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class ConnectKey {

    public static final StableKey<ConnectHolder> KEY = new StableKey<ConnectHolder>("websocket.connect");

    private ConnectKey() {
    }
}
