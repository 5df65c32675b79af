package com.fr.decision.authority.data.extra;

import com.fr.stable.StringUtils;

/**
 * 可分层的扩展属性键, 子键的值以父键的值加分隔符开头
 */
public abstract class ExtendPropertyKey extends ExtraPropertyKey {
    private static final String SPLITTER = ".";

    /**
     * 父键, 顶层的键返回null
     */
    public abstract ExtendPropertyKey getParent();

    @Override
    public String getKey() {
        return StringUtils.EMPTY;
    }

    protected String combineKey(String parentKey, String key) {
        if (StringUtils.isEmpty(parentKey)) {
            return key;
        }
        return parentKey + SPLITTER + key;
    }
}
