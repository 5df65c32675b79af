// Stand-in for the product's core class com.fr.web.socketio.DisconnectKey: the key modules register socket.io disconnect listeners under.
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class DisconnectKey {

    public static final StableKey<DisconnectHolder> KEY = new StableKey<DisconnectHolder>("websocket.disconnect");

    private DisconnectKey() {
    }
}
