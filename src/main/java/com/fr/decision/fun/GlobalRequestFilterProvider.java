package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.Map;

/**
 * 注册到web容器的全局过滤器，按顺序（compareTo）注册
 */
public interface GlobalRequestFilterProvider extends Mutable, Comparable<GlobalRequestFilterProvider> {

    /**
     * @return 过滤器名称
     */
    String filterName();

    /**
     * @return 第三方过滤器类名，为空时使用本接口的过滤方法
     */
    String externalFilterClassName();

    /**
     * @return 过滤的url
     */
    String[] urlPatterns();

    /**
     * @return 过滤器初始化参数，可为null
     */
    Map<String, String> initializationParameters();

    void init(FilterConfig filterConfig) throws ServletException;

    void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException;

    void destroy();
}
