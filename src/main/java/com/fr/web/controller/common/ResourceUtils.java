package com.fr.web.controller.common;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.util.Locale;

/**
 * 读取可以通过 web 请求拿到的资源：只读类路径下的资源（js、css、图片、html 等），
 * 不允许跳出目录，也不返回 class 文件
 */
public class ResourceUtils {

    private static final String CLASS_SUFFIX = ".class";

    /**
     * @param path 资源路径，如 /com/fr/web/xxx.js
     * @return 资源的输入流，资源不存在或不允许读取时为 null
     */
    public static InputStream readResourceByWeb(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        String resource = path.replace('\\', '/');
        int query = resource.indexOf('?');
        if (query >= 0) {
            resource = resource.substring(0, query);
        }
        if (!isAllowed(resource)) {
            FineLoggerFactory.getLogger().warn("resource {} is not allowed to read by web", path);
            return null;
        }
        while (resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
        if (in == null) {
            in = ResourceUtils.class.getClassLoader().getResourceAsStream(resource);
        }
        return in;
    }

    private static boolean isAllowed(String resource) {
        if (resource.isEmpty() || resource.endsWith("/")) {
            return false;
        }
        for (String part : resource.split("/")) {
            if ("..".equals(part) || ".".equals(part)) {
                return false;
            }
        }
        String lower = resource.toLowerCase(Locale.ENGLISH);
        return !lower.endsWith(CLASS_SUFFIX) && !lower.contains("meta-inf/") && !lower.contains("web-inf/");
    }
}
