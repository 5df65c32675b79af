// Stand-in for the product's core configuration com.fr.general.log.Log4jConfig: the level of the platform's root logger.
package com.fr.general.log;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;

/**
 * The level of the root logger (relocated log4j 1.2), kept by name; setting it applies it at once.
 */
public class Log4jConfig extends DefaultConfiguration {

    private static volatile Log4jConfig instance;

    private Conf<String> rootLevel = Holders.simple(Level.INFO.toString());

    public static Log4jConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(Log4jConfig.class);
        }
        return instance;
    }

    public Level getRootLevel() {
        return Level.toLevel(rootLevel.get(), Level.INFO);
    }

    public void setRootLevel(Level level) {
        this.rootLevel.set(level.toString());
        Logger.getRootLogger().setLevel(level);
    }
}
