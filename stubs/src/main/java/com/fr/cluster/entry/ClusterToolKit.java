// Stand-in for the product's core interface com.fr.cluster.entry.ClusterToolKit: the tools a joining node gets to reach the others.
package com.fr.cluster.entry;

import com.fr.cluster.rpc.proxy.RPCProxyFactory;

public interface ClusterToolKit {

    RPCProxyFactory getRPCProxyFactory();
}
