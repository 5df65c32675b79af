// Stand-in for the product's core class com.fr.web.socketio.EventHolder: a socket.io event listener a module registers.
package com.fr.web.socketio;

import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.listener.DataListener;

/**
 * An event name with the class of its data and its listener; registered under {@link EventKey#KEY}.
 */
public class EventHolder<T> {

    private final String event;

    private final Class<T> dataType;

    private final DataListener<T> listener;

    private EventHolder(String event, Class<T> dataType, DataListener<T> listener) {
        this.event = event;
        this.dataType = dataType;
        this.listener = listener;
    }

    public static <T> EventHolder<T> build(String event, Class<T> dataType, DataListener<T> listener) {
        return new EventHolder<T>(event, dataType, listener);
    }

    void register(SocketIONamespace namespace) {
        namespace.addEventListener(event, dataType, listener);
    }
}
