package com.fr.decision.config;

/**
 * 服务对象的代理。标了 EnableMetrics 的服务的 Metrics/Track 方法由产品的指标分析织入记录，
 * 这里没有指标分析，经这里取得的服务（ConfigService、ConnectionService）也没有这样的方法，
 * 所以服务对象本身就是它的代理
 */
public class Proxys {

    /**
     * @param target 服务对象
     * @return 代理对象，类型与服务对象相同
     */
    public static <T> T getProxy(T target) {
        return target;
    }
}
