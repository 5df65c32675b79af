/*
 * Module activator whose only work happens in prepare: it registers the cluster tickets of
 * CommandHandler and RecoverHandler under ClusterTicketKey.KEY, while start and stop do nothing.
 */
package com.fr.decision.update;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.update.backup.RecoverHandler;
import com.fr.decision.update.command.CommandHandler;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class UpdateHandlerActivator extends Activator implements Prepare {
    public UpdateHandlerActivator() {
    }

    public void start() {
    }

    public void stop() {
    }

    @Override
    public void prepare() {
        this.addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{CommandHandler.getClusterTicket()});
        this.addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{RecoverHandler.getClusterTicket()});
    }
}
