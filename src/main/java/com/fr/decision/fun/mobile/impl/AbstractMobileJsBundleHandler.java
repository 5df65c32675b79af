/*
 * Default bundle handler that derives everything from the runtime class name. name() and
 * mark4Provider return that name, and each platform gets a single path made of getPath() plus
 * /android, /ios or /h5.
 */
package com.fr.decision.fun.mobile.impl;

import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

/**
 * js bundle的默认实现，各端的路径按类名推出
 */
@API(level = MobileJsBundleHandler.CURRENT_LEVEL)
public abstract class AbstractMobileJsBundleHandler extends AbstractProvider implements MobileJsBundleHandler {

    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    public String mark4Provider() {
        return getClass().getName();
    }

    @Override
    public String name() {
        return getClass().getName();
    }

    @Override
    public String[] pathsForAndroidBundle() {
        return new String[]{getPath()+"/android"};
    }

    @Override
    public String[] pathsForIOSBundle() {
        return new String[]{getPath()+"/ios"};
    }

    @Override
    public String[] pathsForH5Bundle() {
        return new String[]{getPath()+"/h5"};
    }

    /**
     * Turns the class name into a slash path, e.g. class a.b.Demo gives a/b/Demo, so its Android
     * path is a/b/Demo/android; getClass() gives each subclass its own path.
     */
    protected String getPath(){
        return this.getClass().getName().replace('.','/');
    }
}
