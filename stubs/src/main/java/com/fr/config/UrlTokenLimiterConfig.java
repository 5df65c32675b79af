// Stand-in for the product's core configuration com.fr.config.UrlTokenLimiterConfig: daily call limits of the server-test URLs.
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How many calls a day the URLs that test an FTP or Redis server accept.
 */
public class UrlTokenLimiterConfig extends DefaultConfiguration {

    private static volatile UrlTokenLimiterConfig instance;

    private Conf<Integer> ftpTestTokenlimiter = Holders.simple(10);
    private Conf<Integer> redisTestTokenlimiter = Holders.simple(10);

    public static UrlTokenLimiterConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(UrlTokenLimiterConfig.class);
        }
        return instance;
    }

    public int getFtpTestTokenlimiter() {
        return ftpTestTokenlimiter.get();
    }

    public int getRedisTestTokenlimiter() {
        return redisTestTokenlimiter.get();
    }
}
