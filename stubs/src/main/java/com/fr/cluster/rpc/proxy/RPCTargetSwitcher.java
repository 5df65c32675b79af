// Stand-in for the product's core class com.fr.cluster.rpc.proxy.RPCTargetSwitcher: names the node that the next calls of an RPC proxy go to.
package com.fr.cluster.rpc.proxy;

/**
 * The target of the calling thread's next calls (the proxy is shared, the target is per thread): one node,
 * or every node.
 */
public class RPCTargetSwitcher {

    private final ThreadLocal<String> target = new ThreadLocal<String>();

    public void setTarget(String nodeId) {
        target.set(nodeId);
    }

    /**
     * The next calls go to every node.
     */
    public void setInvokeAll() {
        target.remove();
    }

    /**
     * @return the node id set by this thread, or null (also when the calls go to every node)
     */
    public String getTarget() {
        return target.get();
    }
}
