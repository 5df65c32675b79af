// Stand-in for the product's core class com.fr.cluster.rpc.proxy.RPCProxyFactory: makes proxies that call an object on the nodes of a cluster.
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Proxies over the interfaces of an object. A call goes to the node named by the target switcher (or to every
 * node, for methods the filter broadcasts); the only node is this server, so the proxy calls the local object,
 * and a call aimed at an unknown node fails.
 */
public class RPCProxyFactory {

    public RPCProxyBuilder newBuilder(Object target) {
        return new RPCProxyBuilder(target);
    }

    /**
     * Settings of one proxy.
     */
    public static class RPCProxyBuilder {

        private final Object target;

        private InvocationFilter filter;

        private RPCTargetSwitcher switcher;

        private int timeout;

        RPCProxyBuilder(Object target) {
            this.target = target;
        }

        public RPCProxyBuilder setInvokeFilter(InvocationFilter filter) {
            this.filter = filter;
            return this;
        }

        public RPCProxyBuilder setCustomInvokeStrategy(RPCTargetSwitcher switcher) {
            this.switcher = switcher;
            return this;
        }

        /**
         * @param timeout milliseconds a call to another node may take; calls on this node run in the caller's thread
         */
        public RPCProxyBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T build() {
            Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Class<?> item : type.getInterfaces()) {
                    interfaces.add(item);
                }
            }
            if (interfaces.isEmpty()) {
                return (T) target;
            }
            final InvocationFilter callFilter = filter;
            final RPCTargetSwitcher callSwitcher = switcher;
            return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                    (proxy, method, args) -> invoke(method, args, callFilter, callSwitcher));
        }

        private Object invoke(Method method, Object[] args, InvocationFilter callFilter, RPCTargetSwitcher callSwitcher) throws Throwable {
            if (method.getDeclaringClass() != Object.class && (callFilter == null || !callFilter.broadcast(method))) {
                String node = callSwitcher == null ? null : callSwitcher.getTarget();
                if (node != null && node.length() > 0) {
                    ClusterNode targetNode = ClusterBridge.getView().getNodeById(node);
                    if (targetNode == null) {
                        throw new IllegalStateException("Cluster node " + node + " can't be reached (timeout " + timeout + " ms)");
                    }
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
