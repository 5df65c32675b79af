package com.fr.decision.authority.base.constant.type.homepage;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页类型: 链接地址或目录条目
 */
public abstract class HomePageType implements IntegerType {
    private static final long serialVersionUID = 7307645583418812409L;

    //存储所有类型的map
    private static Map<Integer, HomePageType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, HomePageType>());

    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static HomePageType fromInteger(Integer value) {
        HomePageType homePageType = value != null ? typeMap.get(value) : null;
        return null != homePageType ? homePageType : HomePageUrlType.TYPE;
    }

    public static void registerHomePageType(HomePageType homePageType) throws IllegalArgumentException {
        if (null == homePageType) {
            throw new IllegalArgumentException("homePageType should not be null");
        }
        int value = homePageType.getTypeValue();
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("homePageType with type value " + value + " is already exists");
        }
        typeMap.put(value, homePageType);
    }

    /**
     * 清空所有已注册的类型
     */
    public static void reset() {
        typeMap.clear();
    }
}
