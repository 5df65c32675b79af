package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * 平台servlet的请求过滤，在请求进入平台前调用
 */
public interface EmbedRequestFilterProvider extends Mutable {

    void init(FilterConfig filterConfig);

    /**
     * 过滤请求
     *
     * @param request  请求
     * @param response 响应
     */
    void filter(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;

    void destroy();
}
