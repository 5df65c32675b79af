// Stand-in for the product's core class com.fr.cluster.entry.ClusterTicketAdaptor: a ClusterTicket doing nothing at each step unless overridden.
package com.fr.cluster.entry;

import com.fr.cluster.core.ClusterNode;

public abstract class ClusterTicketAdaptor implements ClusterTicket {

    @Override
    public void beforeJoin() {
        // nothing to do unless overridden
    }

    @Override
    public void approach(ClusterToolKit toolKit) {
        // nothing to do unless overridden
    }

    @Override
    public void catchUpWith(ClusterNode node) {
        // nothing to do unless overridden
    }

    @Override
    public void afterJoin() {
        // nothing to do unless overridden
    }

    @Override
    public void onLeft() {
        // nothing to do unless overridden
    }
}
