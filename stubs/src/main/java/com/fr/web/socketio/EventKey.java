// Stand-in for the product's core class com.fr.web.socketio.EventKey: the key modules register socket.io event listeners under.
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class EventKey {

    public static final StableKey<EventHolder> KEY = new StableKey<EventHolder>("websocket.event");

    private EventKey() {
    }
}
