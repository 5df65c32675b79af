/*
 * Registers the single GEOJSONTicket instance with the module under ClusterTicketKey.KEY when the
 * module is prepared, so that ticket's cluster hooks can build and clear the helper proxy.
 */
package com.fr.decision.webservice.v10.map.geojson;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONTicket;
import com.fr.module.extension.PrepareAdaptor;

public class GEOJSONActivator extends PrepareAdaptor {
    @Override
    public void prepare() {
        this.addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{GEOJSONTicket.getInstance()});
    }   }
