/*
 * Combines the bundle handler and directory contracts for subclasses that follow the path
 * convention. The cover is getPath() plus /cover.png, the text is the PluginManager context name
 * for this class's loader, and the style settings are empty.
 */
package com.fr.decision.fun.mobile.impl;

import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.plugin.manage.PluginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 二合一, 用于给均按照约定重写的provider做
 */
public abstract class DefaultMobileDirectoryProvider extends AbstractMobileJsBundleHandler implements MobileDirectoryProvider {


    @Override
    public String coverPath() {
        return getPath()+"/cover.png";
    }

    @Override
    public String text() {
        return PluginManager.getContext(getClass().getClassLoader()).getName();
    }

    @Override
    public Map<Object, Object> getStyleSettings(){
        // A new mutable map on each call, so callers may fill it without affecting other calls.
        return new HashMap<>();
    }

}
