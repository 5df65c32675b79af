/*
 * Rate-limits requests per URL pattern and HTTP method through the shared `FineTokenLimiter`
 * obtained from `FineCollections`. Limits are registered on the singleton through
 * `addRateLimiter`, keyed by the servlet URL prefix plus an Ant-style pattern. In `preHandle`, the
 * request URI is matched against those patterns and the limiter for that method is looked up. WAIT
 * limits block until a token is acquired, and any other type either takes a token immediately or
 * throws `URLRateLimiterException`. URLs or methods with no registered limiter pass unchanged.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.base.TemplateUtils;
import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineTokenLimiter;
import com.fr.decision.webservice.interceptor.exception.URLRateLimiterException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.util.AntPathMatcher;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 对API进行流量控制
 */
public class URLRateLimiterInterceptor extends HandlerInterceptorAdapter {

    private final AntPathMatcher pathMatcher = new AntPathMatcher();
    /**
     * Prepended to every registered URL so that keys can be compared with full request URIs.
     */
    private String urlPrefix;
    
    public enum LimitType{
        DROP, // 直接丢弃
        WAIT // 等待
    }
    
    /**
     * `parse` ignores case, so "get" and "GET" map to GET. An unknown method name throws
     * `IllegalArgumentException`, including from the lookups in `preHandle` when a pattern
     * matches.
     */
    public enum RequestMethod {
        GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

        public static RequestMethod parse(String method) {
            for(RequestMethod requestMethod: RequestMethod.values()) {
                if (requestMethod.name().equalsIgnoreCase(method)) {
                    return requestMethod;
                }
            }
            
            throw new IllegalArgumentException(
                    StringUtils.messageFormat("illegal method {}", method)
            );
        }
    }

    /**
     * Holds, for one URL pattern, the limiter and limit type for each method. Both maps are always
     * written together in `addLimiter`.
     */
    class URLLimiterInfo {
        private Map<RequestMethod, FineTokenLimiter> methodsTokenLimiter;
        private Map<RequestMethod, LimitType> apiRateType;

        URLLimiterInfo() {
            init();
        }

        private void init() {
            // The map is sized to the number of methods, eight, since each method has at most one
            // entry.
            methodsTokenLimiter = new ConcurrentHashMap<RequestMethod, FineTokenLimiter>(RequestMethod.values().length);
            apiRateType = new ConcurrentHashMap<RequestMethod, LimitType>();
        }

        public FineTokenLimiter getLimiter(String method) {
            return methodsTokenLimiter.get(RequestMethod.parse(method));
        }
        
        public LimitType getLimitType(String method) {
            return apiRateType.get(RequestMethod.parse(method));
        }

        /**
         * Registering the same method again replaces both its limiter and its type.
         */
        public void addLimiter(RequestMethod method, LimitType limitType, FineTokenLimiter limiter) {
            methodsTokenLimiter.put(method, limiter);
            apiRateType.put(method, limitType);
        }
    }

    // 键为带前缀的URL匹配模式
    private Map<String, URLLimiterInfo> urlRate = new ConcurrentHashMap<String, URLLimiterInfo>();
    /**
     * Created eagerly when the class loads, so the prefix is rendered at that moment.
     */
    private static URLRateLimiterInterceptor INSTANCE = new URLRateLimiterInterceptor();

    private URLRateLimiterInterceptor() {
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        try {
            // If rendering fails, the error is logged and `urlPrefix` keeps its current value.
            urlPrefix = TemplateUtils.render("${fineServletURL}");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static URLRateLimiterInterceptor getInstance(){
        return INSTANCE;
    }

    /**
     * 给特定API设置
     *
     * @param url API路径
     * @param method 请求方法
     * @param type 限流方式
     * @param limiter 令牌数量
     * @param timeout 超时时间
     * @param unit   时间单位
     */
    public void addRateLimiter(String url, RequestMethod method, LimitType type, int limiter, long timeout, TimeUnit unit) {
        // All arguments are validated before any limiter is created. For example, `limiter` 0 or
        // `timeout` 0 throws `InvalidParameterException`, and `unit` is not checked.
        if (method == null || StringUtils.isEmpty(url) || type == null || limiter <= 0 || timeout <= 0) {
            throw new InvalidParameterException(
                    StringUtils.messageFormat("token limiter url {} type {} limiter {} timeout {} ", url, type, limiter, timeout)
            );
        }

        url = urlPrefix + url;
        FineCollectionClient client = FineCollections.getInstance().getClient();
        // The limiter is fetched by the prefixed pattern alone. Different methods on the same URL
        // therefore request a limiter under the same name, and each call resets its limit through
        // `setLimiter`.
        FineTokenLimiter rateLimiter = client.getTokenLimiter(url);
        rateLimiter.setLimiter(limiter, timeout, unit);
        addRateLimiter(url, method, type, rateLimiter);
    }

    /**
     * Creates the per-URL info on first use, then adds or replaces the entry for the method.
     */
    private void addRateLimiter(String url, RequestMethod method, LimitType type, FineTokenLimiter limiter){
        URLLimiterInfo info = urlRate.get(url);
        if (info == null) {
            info = new URLLimiterInfo();
            urlRate.put(url, info);
        }
        info.addLimiter(method, type, limiter);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String uri = request.getRequestURI();
        String method = request.getMethod();
        
        // The limiter and the type are looked up separately, each repeating the pattern match.
        FineTokenLimiter rateLimiter = getUrlTokenLimiter(uri, method);
        if (rateLimiter != null) {
            LimitType type = getUrlLimitType(uri, method);
            FineLoggerFactory.getLogger().debug("url {} success get token limit", uri);

            // Any type other than WAIT, including a null type, falls through to the non-blocking
            // `tryAcquire` path.
            if (LimitType.WAIT.equals(type)) {
                // After `acquire` returns, the request always proceeds.
                rateLimiter.acquire();
                return true;
            }

            if (rateLimiter.tryAcquire()) {
                return true;
            }

            FineLoggerFactory.getLogger().info("url {} token  limit ", uri);
            // Throws instead of returning false, so the request fails with
            // `URLRateLimiterException` rather than being silently dropped.
            throw new URLRateLimiterException(StringUtils.messageFormat("url {} token limit ", uri));
        }

        return true;
    }

    /**
     * Returns null when no pattern matches the URL or the matched pattern has no entry for the
     * method.
     */
    public LimitType getUrlLimitType(String url, String method) {
        url = getVariableUrl(url);
        URLLimiterInfo info = urlRate.get(url);
        if (info != null) {
            return info.getLimitType(method);
        }

        return null;
    }

    public FineTokenLimiter getUrlTokenLimiter(String url, String method) {
        url = getVariableUrl(url);

        URLLimiterInfo info = urlRate.get(url);
        if (info != null) {
            return info.getLimiter(method);
        }

        return null;
    }

    /**
     * Returns the first key in map iteration order that matches. `ConcurrentHashMap` order is
     * unspecified, so when several patterns match, which one wins does not follow registration
     * order.
     */
    private String getVariableUrl(String org) {
        for (String key : urlRate.keySet()) {
            if (pathMatcher.match(key, org)) {
                return key;
            }
        }

        // No registered key is empty, because the url must be non-empty, so this value makes the
        // caller's lookup return null.
        return "";
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    /**
     * A new prefix affects only later registrations, while existing keys keep the prefix they were
     * built with.
     */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
