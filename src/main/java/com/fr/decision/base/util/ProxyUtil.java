/*
 * Builds a JDK dynamic proxy for one interface that forwards each call to a target object and
 * reports it to a MethodHooks. before runs first, then succeed after a normal return or caught
 * after any failure, and finished always runs last. The target method is found by name and
 * parameter types on the target's own class. The target therefore needs a matching public method
 * but need not implement the interface.
 */
package com.fr.decision.base.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyUtil {
    public interface MethodHooks {
        void before(Object proxy, Method method, Object[] args) throws Throwable;

        void succeed(Object proxy, Method method, Object[] args) throws Throwable;

        void caught(Object proxy, Method method, Object[] args) throws Throwable;

        void finished(Object proxy, Method method, Object[] args) throws Throwable;
    }

    public static <T> T createProxy(Object proxiedObject, Class<T> tClass, MethodHooks methodHooks) {
        return (T) Proxy.newProxyInstance(proxiedObject.getClass().getClassLoader(), new Class[]{tClass}
                , new InvocationHandlerImpl(proxiedObject, methodHooks));
    }

    private static class InvocationHandlerImpl implements InvocationHandler {


        private Object proxied;
        private MethodHooks methodHooks;

        InvocationHandlerImpl(Object proxied, MethodHooks methodHooks) {
            this.proxied = proxied;
            this.methodHooks = methodHooks;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Looked up inside the try, so a target without a matching public method still
                // triggers caught and finished.
                Method originMethod = proxied.getClass().getMethod(method.getName(), method.getParameterTypes());

                methodHooks.before(proxy, method, args);

                Object result = originMethod.invoke(proxied, args);

                methodHooks.succeed(proxy, method, args);
                return result;
            } catch (Throwable throwable) {
                methodHooks.caught(proxy, method, args);
                // unwrap the target's exception from the reflective call
                Throwable t = throwable.getCause();
                // Any throwable without a cause, such as one thrown by a hook itself, is rethrown
                // unchanged.
                if (t == null) {
                    t = throwable;
                }
                throw t;
            } finally {
                methodHooks.finished(proxy, method, args);
            }
        }
    }
}
