// Stand-in for the product's core class com.fr.stable.web.ServletContext: tells listeners when the web application starts and stops.
package com.fr.stable.web;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the web application's end: the start-up code calls {@link #fireServletStop()} when the
 * container destroys the application.
 */
public class ServletContext {

    private static final List<ServletContextListener> LISTENERS = new CopyOnWriteArrayList<ServletContextListener>();

    private ServletContext() {
    }

    public static void addServletContextListener(ServletContextListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Tells every listener that the application stops, then forgets them.
     */
    public static void fireServletStop() {
        for (ServletContextListener listener : LISTENERS) {
            try {
                listener.onServletStop();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        LISTENERS.clear();
    }
}
