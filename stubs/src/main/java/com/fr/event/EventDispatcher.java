// Stand-in for the product's core class com.fr.event.EventDispatcher: synchronous event bus.
package com.fr.event;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Synchronous event bus. fire calls, in the caller's thread, each listener of the event
 * (higher priority first, then in the order they listened) whose filter, if any, accepts the
 * value. A listener that throws is logged and the others still run.
 */
public class EventDispatcher {

    private static final Map<Event, List<Registration>> LISTENERS = new ConcurrentHashMap<Event, List<Registration>>();

    private EventDispatcher() {
    }

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        listen(event, listener, null);
    }

    public static <T> void listen(Event<T> event, Listener<T> listener, Filter<T> filter) {
        if (event == null || listener == null) {
            return;
        }
        List<Registration> list = LISTENERS.computeIfAbsent(event, k -> new CopyOnWriteArrayList<Registration>());
        synchronized (list) {
            int index = list.size();
            while (index > 0 && list.get(index - 1).listener.getPriority() < listener.getPriority()) {
                index--;
            }
            list.add(index, new Registration(listener, filter));
        }
    }

    /**
     * Removes the listener from every event it listens to.
     */
    public static void stopListen(Listener<?> listener) {
        for (List<Registration> list : LISTENERS.values()) {
            synchronized (list) {
                List<Registration> gone = new ArrayList<Registration>();
                for (Registration one : list) {
                    if (one.listener == listener) {
                        gone.add(one);
                    }
                }
                list.removeAll(gone);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void fire(Event<T> event, T param) {
        if (event == null) {
            return;
        }
        List<Registration> list = LISTENERS.get(event);
        if (list == null) {
            return;
        }
        for (Registration one : list) {
            try {
                if (one.filter == null || one.filter.accept(param)) {
                    one.listener.on(event, param);
                }
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private static final class Registration {
        private final Listener listener;
        private final Filter filter;

        private Registration(Listener listener, Filter filter) {
            this.listener = listener;
            this.filter = filter;
        }
    }
}
