/*
 * Stores two API call limits as configuration entries, a call interval and a maximum call count,
 * each defaulting to 50. The shared instance is fetched from ConfigContext on first use.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class APILimitConfig extends DefaultConfiguration {

    private static volatile APILimitConfig apiLimitConfig = null;

    /**
     * Stores whatever ConfigContext returns in the static field, so later calls skip the lookup.
     */
    public static APILimitConfig getInstance() {

        if (apiLimitConfig == null) {

            apiLimitConfig = (APILimitConfig) ConfigContext.getConfigInstance(APILimitConfig.class);
        }

        return apiLimitConfig;
    }

    /**
     * 调用间隔 时间
     */
    private Conf<Long> callInterval = Holders.simple(50L);

    /**
     * 最大调用 次数
     */
    private Conf<Integer> maxCallCount = Holders.simple(50);

    public long getCallInterval() {
        return callInterval.get();
    }

    public void setCallInterval(long callInterval) {
        this.callInterval.set(callInterval);
    }

    public int getMaxCallCount() {
        return maxCallCount.get();
    }

    public void setMaxCallCount(int maxCallCount) {
        this.maxCallCount.set(maxCallCount);
    }


}
