package com.fr.decision.authority.operator;

import com.fr.module.StableKey;

/**
 * 各模块注册权限内置数据维护者所用的键
 */
public class AuthorityInnerDataOperatorKey {
    public static final StableKey<AuthorityInnerDataOperator> Key = new StableKey<AuthorityInnerDataOperator>("authority-inner-data-operator");
}
