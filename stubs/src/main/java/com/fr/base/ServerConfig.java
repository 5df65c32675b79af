// Stand-in for the product's core configuration com.fr.base.ServerConfig: the servlet's name, charset and token cookie settings.
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of the platform's servlet: its name (the servlet is mapped at /name/*), the charset
 * of requests and answers, whether the login token travels in a cookie and the cookie's path.
 * Kept in the platform database like the other configurations.
 */
public class ServerConfig extends DefaultConfiguration {

    private static volatile ServerConfig instance;

    private Conf<String> servletName = Holders.simple("decision");

    private Conf<String> serverCharset = Holders.simple("UTF-8");

    private Conf<Boolean> tokenFromCookie = Holders.simple(true);

    private Conf<String> cookiePath = Holders.simple("/");

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ServerConfig.class);
        }
        return instance;
    }

    public String getServletName() {
        return servletName.get();
    }

    public void setServletName(String name) {
        servletName.set(name);
    }

    /**
     * The URL pattern of the servlet: "/" + servlet name + "/*".
     */
    public String getServletMapping() {
        return "/" + getServletName() + "/*";
    }

    public String getServerCharset() {
        return serverCharset.get();
    }

    public void setServerCharset(String charset) {
        serverCharset.set(charset);
    }

    public boolean isTokenFromCookie() {
        return tokenFromCookie.get();
    }

    public String getCookiePath() {
        return cookiePath.get();
    }
}
