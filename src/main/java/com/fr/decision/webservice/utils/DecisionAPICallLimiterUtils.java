package com.fr.decision.webservice.utils;

import com.fr.decision.webservice.exception.limit.APICallFrequentException;
import com.fr.decision.webservice.exception.limit.APICallReachLimitException;
import com.fr.store.StateHubService;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 接口调用限制：调用频率（两次调用的最小间隔）和一段时间内的调用上限。
 * 记录放在 apiCallLimit 状态服务里，随超时自动清除。
 */
public class DecisionAPICallLimiterUtils {

    private static final String FREQ_PREFIX = "freq#";
    private static final String MAX_PREFIX = "max#";

    /**
     * 频率检查：距上次调用不足 interval 时抛出异常
     *
     * @param key      调用标识
     * @param unit     间隔单位
     * @param interval 最小间隔，不大于0时不限制
     * @throws APICallFrequentException 调用太频繁
     */
    public static synchronized void callFreqCheck(String key, TimeUnit unit, long interval) {
        long intervalMillis = unit.toMillis(interval);
        if (intervalMillis <= 0) {
            return;
        }
        StateHubService service = DecisionStatusService.apiCallLimitService();
        String freqKey = FREQ_PREFIX + key;
        Object last = service.get(freqKey);
        long now = System.currentTimeMillis();
        if (last instanceof Long && now - (Long) last < intervalMillis) {
            throw new APICallFrequentException();
        }
        service.put(freqKey, now, intervalMillis);
    }

    /**
     * 上限检查：票据有效期内调用次数达到 maxCount 时抛出异常
     *
     * @param key      调用标识
     * @param maxCount 有效期内允许的调用次数，不大于0时不限制
     * @param unit     有效期单位
     * @param duration 有效期
     * @param issuer   票据发放者，决定有效期何时结束
     * @throws APICallReachLimitException 调用次数达到上限
     */
    public static synchronized void callMaxCheck(String key, int maxCount, TimeUnit unit, long duration, NextDayTicketIssuer issuer) {
        if (maxCount <= 0) {
            return;
        }
        StateHubService service = DecisionStatusService.apiCallLimitService();
        String maxKey = MAX_PREFIX + key;
        long now = System.currentTimeMillis();
        Object value = service.get(maxKey);
        CallTicket ticket = value instanceof CallTicket ? (CallTicket) value : null;
        if (ticket == null || ticket.expireAt <= now) {
            ticket = new CallTicket(issuer.issue(unit, duration));
        }
        if (ticket.count >= maxCount) {
            throw new APICallReachLimitException();
        }
        ticket.count++;
        service.put(maxKey, ticket, Math.max(1L, ticket.expireAt - now));
    }

    /**
     * 一张调用票据：失效时间和已调用次数
     */
    private static class CallTicket implements Serializable {

        private static final long serialVersionUID = 2658032071533120164L;

        private final long expireAt;
        private int count;

        CallTicket(long expireAt) {
            this.expireAt = expireAt;
        }
    }
}
