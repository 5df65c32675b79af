/*
 * Module activator whose start and stop do nothing. Its preparation step registers two cluster
 * tickets under the same ClusterTicketKey key, each wrapped in a one-element array: one from the
 * license controller and one from the register info provider.
 */
package com.fr.decision.webservice;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.webservice.v10.register.controller.FineLicenseController;
import com.fr.decision.webservice.v10.register.info.impl.RegisterInfoProviderImpl;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class RegisterServiceActivator extends Activator implements Prepare {

    public void start() {

    }

    public void stop() {

    }

    @Override
    public void prepare() {
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{FineLicenseController.getClusterTicket()});
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{RegisterInfoProviderImpl.getClusterTicket()});
    }
}
