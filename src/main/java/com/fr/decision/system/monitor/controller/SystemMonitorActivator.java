/*
 * Wires system monitoring into the module lifecycle. prepare registers the cluster ticket and the
 * metric message entity classes. start arms a listener that launches shutdown analysis once the
 * application has started. stop removes that listener and then stops the analysis.
 */
package com.fr.decision.system.monitor.controller;

import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.system.monitor.container.ContainerMessage;
import com.fr.decision.system.monitor.function.FunctionProcessMessage;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.decision.system.monitor.plugin.PluginUsageMessage;
import com.fr.decision.system.monitor.shutdown.ShutdownAnalyze;
import com.fr.decision.system.monitor.shutdown.ShutdownRecordMessage;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.runtime.FineRuntime;

public class SystemMonitorActivator extends Activator implements Prepare {

    /**
     * The Long parameter is ignored; receiving the event is the only trigger.
     */
    private Listener<Long> shutdownAnalyzeListener = new Listener<Long>() {
        @Override
        public void on(Event event, Long param) {
            ShutdownAnalyze.getInstance().start();
        }
    };

    @Override
    public void start() {
        EventDispatcher.listen(FineRuntime.ApplicationEvent.AFTER_START, shutdownAnalyzeListener);
    }

    @Override
    public void stop() {
        // The listener is removed before stopping, so a late start event cannot restart the
        // analysis afterwards.
        EventDispatcher.stopListen(shutdownAnalyzeListener);
        ShutdownAnalyze.getInstance().stop();
    }

    @Override
    public void prepare() {

        // Registering the forwarder gives it the join and leave callbacks that build and drop its
        // RPC proxy.
        addMutable(ClusterTicketKey.KEY, FineSystemMonitorController.getClusterTicket());

        addMutable(MetricKey.KEY, ShutdownRecordMessage.class, PluginUsageMessage.class,
                FunctionProcessMessage.class, ContainerMessage.class, GcInfoMessage.class);
    }
}
