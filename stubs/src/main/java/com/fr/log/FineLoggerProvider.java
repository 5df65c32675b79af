// Stand-in for the product's core logger type (returned by com.fr.log.FineLoggerFactory): "{}" messages to log4j 1.2.
package com.fr.log;

import com.fr.stable.StringUtils;
import com.fr.third.apache.log4j.ConsoleAppender;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;
import com.fr.third.apache.log4j.PatternLayout;

/**
 * Logger with "{}" placeholders. A trailing Throwable argument that no placeholder takes is
 * logged as the cause. Hands on to the relocated log4j 1.2; when log4j has no configuration
 * (no appender on the root logger), a console appender is added once.
 */
public class FineLoggerProvider {

    private final Logger logger;

    FineLoggerProvider(String name) {
        Logger root = Logger.getRootLogger();
        synchronized (FineLoggerProvider.class) {
            if (!root.getAllAppenders().hasMoreElements()) {
                root.addAppender(new ConsoleAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p [%t] %m%n")));
                root.setLevel(Level.INFO);
            }
        }
        this.logger = Logger.getLogger(name);
    }

    public void debug(String msg, Object... args) {
        log(Level.DEBUG, null, msg, args);
    }

    public void info(String msg, Object... args) {
        log(Level.INFO, null, msg, args);
    }

    public void warn(String msg, Object... args) {
        log(Level.WARN, null, msg, args);
    }

    public void error(String msg, Object... args) {
        log(Level.ERROR, null, msg, args);
    }

    public void error(Throwable e, String msg, Object... args) {
        log(Level.ERROR, e, msg, args);
    }

    private void log(Level level, Throwable cause, String msg, Object[] args) {
        if (!logger.isEnabledFor(level)) {
            return;
        }
        int placeholders = count(msg);
        Object[] values = args == null ? new Object[0] : args;
        if (cause == null && values.length > placeholders && values[values.length - 1] instanceof Throwable) {
            cause = (Throwable) values[values.length - 1];
        }
        logger.log(level, format(msg, values), cause);
    }

    private static int count(String msg) {
        if (msg == null) {
            return 0;
        }
        int n = 0;
        int pos = msg.indexOf("{}");
        while (pos >= 0) {
            n++;
            pos = msg.indexOf("{}", pos + 2);
        }
        return n;
    }

    private static String format(String msg, Object[] values) {
        return msg == null ? "null" : StringUtils.messageFormat(msg, values);
    }
}
