// Stand-in for the product's core class com.fr.web.socketio.MultiTypeEventHolder: a socket.io listener of an event with several arguments.
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.listener.MultiTypeEventListener;

/**
 * An event name, its listener and the classes of its arguments; registered under {@link MultiTypeEventKey#KEY}.
 */
public class MultiTypeEventHolder {

    private final String event;

    private final MultiTypeEventListener listener;

    private final Class<?>[] types;

    public MultiTypeEventHolder(String event, MultiTypeEventListener listener, Class<?>[] types) {
        this.event = event;
        this.listener = listener;
        this.types = types == null ? new Class<?>[0] : types.clone();
    }

    void register(SocketIONamespace namespace) {
        namespace.addMultiTypeEventListener(event, listener, types);
    }
}
