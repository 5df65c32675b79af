// Stand-in for the product's core class com.fr.cluster.engine.assist.monitor.impl.AbstractClusterMonitor: a check a node runs on itself.
package com.fr.cluster.engine.assist.monitor.impl;

import com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain;

import java.util.List;

public abstract class AbstractClusterMonitor {

    private final MessageHandlerChain chain;

    protected AbstractClusterMonitor(MessageHandlerChain chain) {
        this.chain = chain;
    }

    /**
     * Checks this node.
     */
    public abstract void monitorSelf();

    /**
     * Passes a finding on to the message chain.
     */
    protected void inform(String templateId, List<String> infos) {
        chain.handle(templateId, infos);
    }
}
