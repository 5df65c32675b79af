// Stand-in for the product's core class com.fr.io.base.rpc.ClusterResourceAssist: refreshes the cached resource repositories.
package com.fr.io.base.rpc;

import com.fr.io.context.ResourceModuleContext;

public class ClusterResourceAssist {

    private static final ClusterResourceAssist INSTANCE = new ClusterResourceAssist();

    private ClusterResourceAssist() {
    }

    public static ClusterResourceAssist getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the local repository anew over the current WEB-INF folder, so nothing stale is kept.
     */
    public void refreshCache() {
        ResourceModuleContext.localEnv();
    }
}
