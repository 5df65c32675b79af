/*
 * Keeps a registry of keyword search strategies keyed by the integer from getValue, held in a
 * static ConcurrentHashMap wrapped by ActivatorToolBox.sandbox. Subclasses implement
 * searchEntryList and can use containKeyword and SEARCH_RESULT_MAX. Callers register each type
 * once and later list them with getAllSearchTypes.
 */
package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.web.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索类型的基类
 * 不同搜索的算法不同
 */
public abstract class BaseEntrySearchType implements Serializable {
    private static final long serialVersionUID = 4412185232723443590L;

    protected static final int SEARCH_RESULT_MAX = 100;
    private static Map<Integer, BaseEntrySearchType> map;

    static {
        map = new ConcurrentHashMap<Integer, BaseEntrySearchType>();
        map = ActivatorToolBox.sandbox(map);
    }

    public abstract int getValue();

    /**
     * 下拉条搜索
     *
     * @param currentUserId 当前用户
     * @param device        设备类型
     * @param keyword       搜索的关键字
     * @return 能访问到的节点列表
     */
    public abstract List<EntryBean> searchEntryList(String currentUserId, Device device, String keyword) throws Exception;

    /**
     * 判断originString是否包含keyword,都是大写地比较
     */
    protected static boolean containKeyword(String originString, String keyword) {
        // Both sides are upper-cased, so "Sales" matches the keyword "ALE"; a null argument throws
        // NullPointerException.
        return originString.toUpperCase().contains(keyword.toUpperCase());
    }

    /**
     * 注册搜索
     *
     * @param entrySearch entrySearch
     * @throws IllegalArgumentException
     *            entrySearch为null
     *            entrySearch中的type与其它的重复
     */
    public static void registerEntrySearchType(BaseEntrySearchType entrySearch)
            throws IllegalArgumentException {
        if (entrySearch == null) {
            throw new IllegalArgumentException("entry search should not be null");
        }
        int value = entrySearch.getValue();
        // Type values must be unique. Registering a second type whose getValue is 1 while
        // FavoriteNodeSearchType is registered throws here and leaves the first one in place.
        if (map.containsKey(value)) {
            throw new IllegalArgumentException("entry search with type value " + value + " is already exists");
        }
        map.put(value, entrySearch);
    }

    public static List<BaseEntrySearchType> getAllSearchTypes() {
        // Returns a new list, so changing it does not alter the registry.
        return new ArrayList<BaseEntrySearchType>(map.values());
    }

    public static void reset() {
        // Empties the registry, after which the same type values can be registered again.
        map.clear();
    }

}
