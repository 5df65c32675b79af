// Stand-in for the product's core configuration com.fr.config.ServerPreferenceConfig: server preferences (gzip, resource server, first day of week, plugin manager page).
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Preferences of the web server: gzip of responses, an external resource server, the first day of the week and
 * the page used to manage plugins.
 */
public class ServerPreferenceConfig extends DefaultConfiguration {

    private static volatile ServerPreferenceConfig instance;

    private Conf<Boolean> supportGzip = Holders.simple(true);
    private Conf<Boolean> useResServer = Holders.simple(false);
    private Conf<String> resServerPath = Holders.simple("");
    private Conf<DayOfWeek> firstDayOfWeek = Holders.simple(DayOfWeek.MONDAY);
    private Conf<Boolean> useOptimizedUPM = Holders.simple(false);
    private Conf<String> optimizedUPMVersion = Holders.simple("");

    public static ServerPreferenceConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
        }
        return instance;
    }

    public boolean isSupportGzip() {
        return supportGzip.get();
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip.set(supportGzip);
    }

    public boolean isUseResServer() {
        return useResServer.get();
    }

    public void setUseResServer(boolean useResServer) {
        this.useResServer.set(useResServer);
    }

    public String getResServerPath() {
        return resServerPath.get();
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath.set(resServerPath);
    }

    public DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek.get();
    }

    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek.set(firstDayOfWeek);
    }

    /**
     * @return whether the plugin manager page of the separately installed manager (upm) is used instead of the built-in one
     */
    public boolean isUseOptimizedUPM() {
        return useOptimizedUPM.get();
    }

    public String getOptimizedUPMVersion() {
        return optimizedUPMVersion.get();
    }

    public void setOptimizedUPMVersion(String optimizedUPMVersion) {
        this.optimizedUPMVersion.set(optimizedUPMVersion);
    }
}
