// Stand-in for the product's core interface com.fr.stable.fun.ClusterForwardProvider: a plug-in that names requests to forward in a cluster.
package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.http.HttpServletRequest;

/**
 * Plug-in provider that tells which requests are forwarded to another cluster node.
 */
public interface ClusterForwardProvider extends Mutable {

    /**
     * @param request the incoming request
     * @return whether this provider handles the request
     */
    boolean accept(HttpServletRequest request);
}
