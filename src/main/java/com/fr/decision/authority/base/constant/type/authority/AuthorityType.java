package com.fr.decision.authority.base.constant.type.authority;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限类型, 内置查看, 编辑, 授权, 数据连接管理等, 可注册扩展
 */
public abstract class AuthorityType implements IntegerType {
    private static final long serialVersionUID = 2968390174657460843L;

    //存储所有类型的map
    private static Map<Integer, AuthorityType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, AuthorityType>());

    protected abstract int getTypeValue();

    /**
     * 权限类型的国际化键
     */
    public abstract String authorityTypeLocaleKey();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static AuthorityType fromInteger(Integer value) {
        AuthorityType authorityType = value != null ? typeMap.get(value) : null;
        return null != authorityType ? authorityType : NoneAuthorityType.TYPE;
    }

    /**
     * 所有已注册的权限类型
     */
    public static Collection<AuthorityType> getAllTypes() {
        return new ArrayList<AuthorityType>(typeMap.values());
    }

    public static void registerAuthorityType(AuthorityType authorityType) throws IllegalArgumentException {
        if (null == authorityType) {
            throw new IllegalArgumentException("authorityType should not be null");
        }
        int value = authorityType.getTypeValue();
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("authorityType with type value " + value + " is already exists");
        }
        typeMap.put(value, authorityType);
    }

    /**
     * 清空所有已注册的类型
     */
    public static void reset() {
        typeMap.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getTypeValue() + "}";
    }
}
