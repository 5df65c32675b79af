// Stand-in for the product's core class com.fr.log.FineLoggerFactory: hands out the platform's logger (log4j 1.2 underneath).
package com.fr.log;

/**
 * Gives the platform's logger. All messages go to the relocated log4j 1.2 logger named "com.fr".
 */
public class FineLoggerFactory {

    private static final FineLoggerProvider LOGGER = new FineLoggerProvider("com.fr");

    private FineLoggerFactory() {
    }

    public static FineLoggerProvider getLogger() {
        return LOGGER;
    }
}
