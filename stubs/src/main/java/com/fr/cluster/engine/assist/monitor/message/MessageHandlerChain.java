// Stand-in for the product's core class com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain: passes the findings of a monitor on.
package com.fr.cluster.engine.assist.monitor.message;

import com.fr.log.FineLoggerFactory;

import java.util.List;

/**
 * Hands a monitor's finding (a message template id and its details) to the server log as a warning.
 */
public class MessageHandlerChain {

    public void handle(String templateId, List<String> infos) {
        FineLoggerFactory.getLogger().warn("Cluster monitor: {} {}", templateId, infos == null ? "[]" : infos.toString());
    }
}
