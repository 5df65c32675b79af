package com.fr.decision.webservice.v10.mobile.plugin;

import com.fr.decision.fun.mobile.MobileJsBundleHandler;

/**
 * 移动端 js bundle 的筛选条件：决定某个 bundle 是否提供给 app
 */
public abstract class JsBundleFilter {

    /**
     * @param provider js bundle
     * @return 是否提供给 app
     */
    public abstract boolean accept(MobileJsBundleHandler provider);
}
