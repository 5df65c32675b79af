package com.fr.decision.webservice.plugin.handler;

import com.fr.decision.fun.HttpHandler;
import com.fr.third.springframework.util.AntPathMatcher;
import com.fr.third.springframework.util.PathMatcher;

/**
 * 已注册的http请求处理器和它的路径匹配
 */
public class HttpHandlerEntry {

    private static final PathMatcher MATCHER = new AntPathMatcher();

    private final HttpHandler handler;

    private final String pattern;

    private HttpHandlerEntry(HttpHandler handler) {
        this.handler = handler;
        this.pattern = normalize(handler.getPath());
    }

    public static HttpHandlerEntry create(HttpHandler handler) {
        return new HttpHandlerEntry(handler);
    }

    public HttpHandler getHandler() {
        return handler;
    }

    /**
     * @param path 插件内的请求路径
     * @return 路径是否与处理器的路径匹配（支持 * ** ? 和 {变量}）
     */
    public boolean matchPath(String path) {
        return MATCHER.match(pattern, normalize(path));
    }

    private static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.startsWith("/") ? path : "/" + path;
    }
}
