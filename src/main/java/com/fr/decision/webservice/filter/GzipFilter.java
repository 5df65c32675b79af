package com.fr.decision.webservice.filter;

import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.web.core.gzip.GZIPResponseWrapper;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * 对支持 gzip 的浏览器压缩响应内容。
 * /file 和 /resources 两个服务自己压缩输出，这里跳过它们，避免重复压缩。
 */
public class GzipFilter implements Filter {

    private static final String[] SELF_COMPRESSED_PATHS = {"/file", "/resources"};

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // 没有初始化参数
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        GZIPResponseWrapper wrapper = isSelfCompressed(req) ? null : WebServiceUtils.getGZIPResponseWrapper(req, res);
        if (wrapper == null) {
            chain.doFilter(request, response);
            return;
        }
        try {
            chain.doFilter(request, wrapper);
        } finally {
            wrapper.finishResponse();
        }
    }

    @Override
    public void destroy() {
        // 没有需要释放的资源
    }

    private boolean isSelfCompressed(HttpServletRequest req) {
        String path = req.getPathInfo();
        if (path == null) {
            return false;
        }
        for (String selfCompressed : SELF_COMPRESSED_PATHS) {
            if (path.equals(selfCompressed) || path.startsWith(selfCompressed + "/")) {
                return true;
            }
        }
        return false;
    }
}
