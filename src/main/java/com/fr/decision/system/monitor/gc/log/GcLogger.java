/*
 * Lazily builds one log4j logger named "gcout" that writes only to a daily rolling GC log file.
 * getInstance uses double-checked locking on the volatile field so creation and appender setup
 * happen once. initLogger reads the instance field, so it must run after that field is assigned.
 */
package com.fr.decision.system.monitor.gc.log;

import com.fr.third.apache.log4j.DailyRollingFileAppender;
import com.fr.third.apache.log4j.Logger;
import com.fr.third.apache.log4j.PatternLayout;

public class GcLogger {
    private static final String GC_LOGGER_NAME = "gcout";
    private static final String GC_LOGGER_FILE = "/../logs/gclogs/fanruan.gc.log";
    private static volatile Logger instance;
    private static DailyRollingFileAppender dailyRollingFileAppender = new DailyRollingFileAppender();

    private static void initLogger() {
        dailyRollingFileAppender.setName(GC_LOGGER_NAME);
        dailyRollingFileAppender.setDatePattern("'.'yyyy-MM-dd");
        // Path is the LOG_HOME system property followed by a relative segment that climbs one
        // directory into logs/gclogs; the date pattern adds a ".yyyy-MM-dd" suffix on each daily
        // roll.
        dailyRollingFileAppender.setFile(System.getProperty("LOG_HOME") + GC_LOGGER_FILE);
        dailyRollingFileAppender.setAppend(true);
        dailyRollingFileAppender.setLayout(new PatternLayout());
        // Opens the file using the settings above, so it has to follow every setter call.
        dailyRollingFileAppender.activateOptions();

        // Without additivity, GC lines go only to this file and not to parent or root appenders.
        instance.setAdditivity(false);
        instance.addAppender(dailyRollingFileAppender);
    }

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (GcLogger.class) {
                if (instance == null) {
                    // Assigned before initLogger because that method dereferences instance.
                    instance = Logger.getLogger(GC_LOGGER_NAME);
                    initLogger();
                }
            }
        }
        return instance;
    }

}
