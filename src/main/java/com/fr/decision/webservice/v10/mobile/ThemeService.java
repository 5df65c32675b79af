/*
 * Serves the mobile theme settings: it lists the installed themes and the active one, saves a new
 * active theme, and loads the style map of the active theme from the plugin that supplies it.
 * Themes come from the MobileThemeProvider set kept by ExtraMobileClassManager, and the active
 * theme name lives in MobileConfig. getThemeConfig and getActiveThemeStyle both read that name.
 * setTheme writes it through a configuration update, so later reads see the new value. Every
 * failure in style loading ends in an empty map, never an exception.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.config.Configuration;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.fun.mobile.MobileThemeProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.webservice.bean.mobile.theme.ThemeBean;
import com.fr.decision.webservice.bean.mobile.theme.ThemeConfigBean;
import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.StringUtils;
import com.fr.third.guava.base.Predicate;
import com.fr.third.guava.collect.Iterables;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeService {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to an object that is only partly built.
     */
    private volatile static ThemeService INSTANCE = null;

    private ThemeService() {

    }

    /**
     * 获取单例
     *
     * @return {@link ThemeService}
     */
    public static ThemeService getInstance() {

        // The first null test skips locking once the instance exists. The second test, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (ThemeService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThemeService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取主题配置
     *
     * @return
     */
    public ThemeConfigBean getThemeConfig() {
        String activeTheme = MobileConfig.getInstance().getActiveTheme();
        ThemeConfigBean bean = new ThemeConfigBean();
        bean.setValue(activeTheme);
        // Items are rebuilt from the registered providers on every call, so themes from newly
        // loaded plugins show up without a restart.
        bean.setItems(getAllThemes());

        return bean;
    }


    /**
     * 修改主题配置
     *
     * @param id
     */
    public void setTheme(final String id) {
        // The write runs as a Worker passed to Configurations.update, not as a direct setter call,
        // and targets declares MobileConfig as the configuration it changes.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setActiveTheme(id);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        MobileConfig.class
                };
            }
        });
    }

    /**
     * 获取全部主题信息
     *
     * @return
     */
    private List<ThemeBean> getAllThemes() {
        List<ThemeBean> items = new ArrayList<ThemeBean>();
        // The provider id becomes the theme id, and that id is the value setTheme stores and
        // getActiveThemeStyle later matches.
        Set<MobileThemeProvider> themeProviders = ExtraMobileClassManager.getInstance().getArray("MobileThemeProvider");
        for (MobileThemeProvider provider : themeProviders) {
            ThemeBean theme = new ThemeBean();
            theme.setId(provider.name());
            theme.setName(provider.text());
            theme.setCover(provider.coverPath());

            items.add(theme);
        }

        return items;
    }

    public Map<String, Object> getActiveThemeStyle() {
        final String name = MobileConfig.getInstance().getActiveTheme();
        // A blank name or the name "default" means no plugin theme is active, so no provider
        // lookup happens.
        if (StringUtils.isBlank(name) || StringUtils.equals("default", name)) {
            return Collections.emptyMap();
        } else {
            Set<MobileThemeProvider> providers = ExtraMobileClassManager.getInstance().getArray("MobileThemeProvider");
            // Iterables.find with a default of null returns null when no provider name matches,
            // for example after the theme's plugin was removed. That case reaches the info log
            // below.
            MobileThemeProvider activeProvider = Iterables.find(providers, new Predicate<MobileThemeProvider>() {
                @Override
                public boolean apply(MobileThemeProvider provider) {
                    return StringUtils.equals(provider.name(), name);
                }
            }, null);
            if (activeProvider != null && !StringUtils.isEmpty(activeProvider.configPath())) {
                String configPath = activeProvider.configPath();
                //处理一下configPath 去除一下/
                if (configPath.startsWith("/")) {
                    // Only one leading slash is removed: "/theme/style.json" becomes
                    // "theme/style.json", but "//x" becomes "/x".
                    configPath = configPath.substring(1, configPath.length());
                }
                // The resource is read through the context of the plugin whose class loader loaded
                // the provider, so the path resolves inside that plugin.
                PluginContext plugin = PluginManager.getContext(activeProvider.getClass().getClassLoader());
                InputStream is = plugin.getResourceAsStream(configPath);
                if (is != null) {
                    try {
                        String style = IOUtils.inputStream2String(is);
                        // Stream content is parsed as a JSON object and turned into a map. Bad
                        // JSON or a read error is caught and logged, the finally block closes the
                        // stream, and control falls through to the empty map.
                        return new JSONObject(style).toMap();
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error("error in load mobile theme config", e);
                    } finally {
                        IOUtils.close(is);
                    }
                }
                return Collections.emptyMap();
            } else {
                FineLoggerFactory.getLogger().info("mobile theme '{}' can not find", name);
                return Collections.emptyMap();
            }
        }
    }
}
