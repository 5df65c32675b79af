// Stand-in for the product's core class com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter: broadcasts the calls of methods marked @BroadCast.
package com.fr.cluster.rpc.proxy.filter;

import com.fr.cluster.rpc.proxy.InvocationFilter;

import java.lang.reflect.Method;

public class AnnotationInvocationFilter implements InvocationFilter {

    @Override
    public boolean broadcast(Method method) {
        return method.isAnnotationPresent(BroadCast.class);
    }
}
