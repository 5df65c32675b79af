// Stand-in for the product's core class com.fr.web.socketio.MultiTypeEventKey: the key modules register multi-argument socket.io listeners under.
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class MultiTypeEventKey {

    public static final StableKey<MultiTypeEventHolder> KEY = new StableKey<MultiTypeEventHolder>("websocket.multi.type.event");

    private MultiTypeEventKey() {
    }
}
