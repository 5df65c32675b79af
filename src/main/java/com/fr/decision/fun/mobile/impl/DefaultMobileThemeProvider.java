/*
 * Theme provider whose files sit under its own getPath(), the class name with dots turned into
 * slashes: cover.png for the cover and theme.json for the config. The name is the class name and
 * the text is the PluginManager context name for the class loader.
 */
package com.fr.decision.fun.mobile.impl;

import com.fr.plugin.manage.PluginManager;

/**
 * 移动端主题信息
 */
public abstract class DefaultMobileThemeProvider extends AbstractMobileThemeProvider {


    @Override
    public String coverPath() {
        return getPath()+"/cover.png";
    }

    @Override
    public String name() {
        return getClass().getName();
    }

    @Override
    public String text() {
        return PluginManager.getContext(getClass().getClassLoader()).getName();
    }

    @Override
    public String configPath() {
        return getPath()+"/theme.json";
    }

    protected String getPath(){
        return this.getClass().getName().replace('.','/');
    }
}
