package com.fr.decision.db;

import com.fr.module.StableKey;

/**
 * 各模块注册决策平台数据库(FineDB)实体类所用的键
 */
public class DecisionDBEntityKey {
    public static final StableKey<Class> Key = new StableKey<Class>("decision-db-entity");
}
