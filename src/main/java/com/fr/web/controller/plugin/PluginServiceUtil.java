package com.fr.web.controller.plugin;

/**
 * 插件服务请求路径的处理
 */
public class PluginServiceUtil {

    private PluginServiceUtil() {
    }

    /**
     * 去掉请求路径的前缀，如 ("/url/a/b", "/url") 得到 "/a/b"
     *
     * @param pathInfo 请求路径
     * @param prefix   前缀
     * @return 前缀之后的子路径，以"/"开头；没有子路径时为"/"
     */
    public static String resolveSubPath(String pathInfo, String prefix) {
        String path = pathInfo == null ? "" : pathInfo;
        if (prefix != null && !prefix.isEmpty() && path.startsWith(prefix)
                && (path.length() == prefix.length() || path.charAt(prefix.length()) == '/' || prefix.endsWith("/"))) {
            path = path.substring(prefix.length());
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }
}
