// Stand-in for the product's core class com.fr.script.Console: the console object given to scripts, writing to the platform log.
package com.fr.script;

import com.fr.log.FineLoggerFactory;

/**
 * The {@code console} object given to scripts: what a script logs goes to the platform log.
 */
public class Console {

    public void log(Object message) {
        FineLoggerFactory.getLogger().info(String.valueOf(message));
    }

    public void info(Object message) {
        FineLoggerFactory.getLogger().info(String.valueOf(message));
    }

    public void warn(Object message) {
        FineLoggerFactory.getLogger().warn(String.valueOf(message));
    }

    public void error(Object message) {
        FineLoggerFactory.getLogger().error(String.valueOf(message));
    }
}
