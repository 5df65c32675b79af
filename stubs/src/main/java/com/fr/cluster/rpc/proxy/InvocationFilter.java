// Stand-in for the product's core interface com.fr.cluster.rpc.proxy.InvocationFilter: picks the calls of an RPC proxy sent to every node.
package com.fr.cluster.rpc.proxy;

import java.lang.reflect.Method;

public interface InvocationFilter {

    /**
     * @return whether a call of the method goes to every node rather than to one
     */
    boolean broadcast(Method method);
}
