/*
 * Adds the shared field names to the Lucene base, and a remove that switches to write mode and
 * deletes every document whose key field equals key.toString().
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.sync.cache.SyncCache;
import com.fr.third.org.apache.lucene.index.Term;

public abstract class AbstractSyncCache<K, V> extends FileCacheMetaData implements SyncCache<K, V> {

    protected static final String KEY = "key";
    protected static final String VALUE = "value";

    @Override
    public void remove(K key) {
        // 删除也要变成写状态
        if (!writingMode) {
            changeMode();
        }
        deleteDoc(new Term(KEY, key.toString()));
    }

}
