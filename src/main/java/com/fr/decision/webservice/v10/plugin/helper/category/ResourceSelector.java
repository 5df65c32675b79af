/*
 * Picks which resource loader the plugin store uses by reading the server preference on every
 * call, so a changed setting takes effect on the next call.
 */
package com.fr.decision.webservice.v10.plugin.helper.category;

import com.fr.config.ServerPreferenceConfig;
import com.fr.decision.webservice.v10.plugin.helper.category.impl.PluginResourceLoader;
import com.fr.decision.webservice.v10.plugin.helper.category.impl.UpmResourceLoader;

/**
 * 根据参数 {@link com.fr.config.ServerPreferenceConfig#isUseOptimizedUPM} 返回插件 scripts/plugin.html 或 upm/plugin_web.html 资源下载代理类
 */
public class ResourceSelector {
    /**
     * Either branch's getInstance may return a cluster proxy rather than the local loader.
     */
    public static ResourceLoader select() {
        if (ServerPreferenceConfig.getInstance().isUseOptimizedUPM()) {
            return UpmResourceLoader.getInstance();
        } else {
            return PluginResourceLoader.getInstance();
        }
    }
}
