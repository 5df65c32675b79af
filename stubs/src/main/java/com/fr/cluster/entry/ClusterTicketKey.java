// Stand-in for the product's core class com.fr.cluster.entry.ClusterTicketKey: the key modules register their cluster tickets under.
package com.fr.cluster.entry;

import com.fr.module.StableKey;

public class ClusterTicketKey {

    public static final StableKey<ClusterTicket> KEY = new StableKey<ClusterTicket>("cluster.ticket");

    private ClusterTicketKey() {
    }
}
