package com.fr.decision.authority.checker;

import com.fr.module.StableKey;

/**
 * 各模块注册权限初始数据检查器所用的键
 */
public class AuthorityDataCheckerKey {
    public static final StableKey<AuthorityInitialDataChecker> Key = new StableKey<AuthorityInitialDataChecker>("authority-data-checker");
}
