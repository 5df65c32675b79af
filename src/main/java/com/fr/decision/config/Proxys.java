package com.fr.decision.config;

import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Metrics;
import com.fr.record.analyzer.Track;
import com.fr.third.springframework.aop.framework.ProxyFactory;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 给服务对象套一层代理（按类生成子类代理）：标了 EnableMetrics 的服务，
 * 其中标了 Metrics 或 Track 的方法每次调用都记录方法名、耗时和是否出错
 */
public class Proxys {

    /**
     * @param target 服务对象
     * @return 代理对象，类型与服务对象相同
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProxy(T target) {
        ProxyFactory factory = new ProxyFactory(target);
        factory.setProxyTargetClass(true);
        factory.addAdvice(new MetricsInterceptor(target.getClass().isAnnotationPresent(EnableMetrics.class)));
        return (T) factory.getProxy(target.getClass().getClassLoader());
    }

    private static class MetricsInterceptor implements MethodInterceptor {

        private final boolean enabled;

        MetricsInterceptor(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public Object invoke(MethodInvocation invocation) throws Throwable {
            if (!enabled || !(invocation.getMethod().isAnnotationPresent(Metrics.class)
                    || invocation.getMethod().isAnnotationPresent(Track.class))) {
                return invocation.proceed();
            }
            long start = System.currentTimeMillis();
            String method = invocation.getMethod().getDeclaringClass().getSimpleName() + "." + invocation.getMethod().getName();
            try {
                Object result = invocation.proceed();
                FineLoggerFactory.getLogger().debug("{} finished in {} ms", method, System.currentTimeMillis() - start);
                return result;
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().debug("{} failed in {} ms: {}", method, System.currentTimeMillis() - start, e.getMessage());
                throw e;
            }
        }
    }
}
