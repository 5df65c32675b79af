package com.fr.decision.fun;

import com.fr.stable.fun.DBAccessProvider;

/**
 * 插件在平台数据库中注册的实体
 */
public interface EmbedDBAccessProvider extends DBAccessProvider {
}
