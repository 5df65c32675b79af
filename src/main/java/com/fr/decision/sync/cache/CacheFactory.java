/*
 * Chooses the cache for a sync run from the expected entry count. Below LIMIT the caches live in
 * heap maps; at or above it they are Lucene indexes on disk. The index and inverse flags only
 * reach the file-backed caches, because the memory caches take no arguments.
 */
package com.fr.decision.sync.cache;

import com.fr.decision.authority.data.User;
import com.fr.decision.sync.cache.lucene.DefaultFileOneToManyCache;
import com.fr.decision.sync.cache.lucene.UserFileCache;
import com.fr.decision.sync.cache.lucene.UserRoleFileCache;
import com.fr.decision.sync.cache.memory.MemoryOneToManyCache;
import com.fr.decision.sync.cache.memory.MemoryOneToOneCache;
import com.fr.decision.sync.data.Role;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 决定用什么缓存
 */
public class CacheFactory {

    /**
     * Threshold of 100,000 entries: a size of 99,999 gets a memory cache, and 100,000 gets a file
     * cache.
     */
    public static final int LIMIT = 100 * 1000;

    // 用户缓存
    public static OneToOneCache<String, User> getUserCache(int size, boolean needIdIndex) {
        // 用户小于10W 用内存缓存
        if (size < LIMIT) {
            return new MemoryOneToOneCache<String, User>();
        }
        return new UserFileCache(needIdIndex);
    }

    // 用户-角色缓存
    public static OneToManyCache<String, String> getSyncUserRolesCache(int size, boolean needInverse) {
        if (size < LIMIT) {
            return new MemoryOneToManyCache<String, String>();
        }
        return new DefaultFileOneToManyCache(needInverse);
    }

    public static OneToManyCache<String, Role> getPlatformUserRoleCache(int size, boolean needInverse) {
        if (size < LIMIT) {
            return new MemoryOneToManyCache<String, Role>();
        }
        return new UserRoleFileCache(needInverse);
    }

    // 目前业务需要 以外的情况 给默认内存缓存
    public static <T extends BaseDataRecord> OneToOneCache<String, T> getDefaultCache() {
        // Takes no size and returns a heap map in every case.
        return new MemoryOneToOneCache<String, T>();
    }
}
