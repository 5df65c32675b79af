package com.fr.decision.webservice.url;

import com.fr.stable.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 短地址(别名)管理：/url/{别名} 转发到别名对应的平台地址
 */
public class URLAliasManager {

    private static final String SEPARATOR = "/";

    private static final URLAliasManager INSTANCE = new URLAliasManager();

    private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();

    public static URLAliasManager getInstance() {
        return INSTANCE;
    }

    private URLAliasManager() {
    }

    /**
     * 登记别名
     *
     * @param alias  别名，如 "report"
     * @param target 转发到的地址（相对于应用，含 servlet 路径），如 "/decision/v10/entry/access/xxx"
     */
    public void addURLAlias(String alias, String target) {
        String key = normalize(alias);
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(target)) {
            aliases.put(key, target);
        }
    }

    /**
     * @param path /url 之后的路径
     * @return 别名对应的转发地址，没有登记该别名时为 null
     */
    public String resolveAlias(String path) {
        String key = normalize(path);
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return aliases.get(key);
    }

    private static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String key = path.trim();
        while (key.startsWith(SEPARATOR)) {
            key = key.substring(1);
        }
        while (key.endsWith(SEPARATOR)) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }
}
