// Stand-in for the product's core class com.fr.state.SateVariableManager: named state values of the running application.
package com.fr.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named state values of the running application (such as "fineServletURL"); templates
 * rendered by com.fr.base.TemplateUtils can use them as ${name}.
 */
public class SateVariableManager {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

    private SateVariableManager() {
    }

    public static void put(String name, Object value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            VALUES.remove(name);
        } else {
            VALUES.put(name, value);
        }
    }

    public static void remove(String name) {
        if (name != null) {
            VALUES.remove(name);
        }
    }

    /**
     * The value under the name, or null.
     */
    public static Object get(String name) {
        return name == null ? null : VALUES.get(name);
    }
}
