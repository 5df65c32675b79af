/*
 * Keeps a one-to-many mapping in a Lucene index as one document per key-value pair, with the key
 * in an exact-match field. An in-memory count per key answers containsKey and keySet and bounds
 * each search. Reads switch the index to read mode and writes switch it back, so alternating them
 * commits or reopens the index at each switch. An optional inverse cache of value-to-key pairs is
 * filled by put and lets removeValue find the affected keys without scanning them all.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.sync.cache.OneToManyCache;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.document.Field;
import com.fr.third.org.apache.lucene.index.Term;
import com.fr.third.org.apache.lucene.search.ScoreDoc;
import com.fr.third.org.apache.lucene.search.TermQuery;
import com.fr.third.org.apache.lucene.search.TopDocs;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基于lucene的 文件一对多缓存
 */
public abstract class AbstractFileOneToMany<K, V> extends AbstractSyncCache<K, V> implements OneToManyCache<K, V> {

    // 记录key有多少value
    private Map<K, Integer> keyValueCounts = new HashMap<K, Integer>();

    /**
     * Holds the same data with the roles swapped. It is null unless requested and is used only by
     * put, removeValue and close.
     */
    private AbstractFileOneToMany<V, K> inverse;

    public AbstractFileOneToMany() {
        this(false);
    }

    public AbstractFileOneToMany(boolean needInverse) {
        if (needInverse) {
            inverse = initInverse();
        }
    }

    abstract protected AbstractFileOneToMany<V, K> initInverse();

    @Override
    public void put(K key, V value) {
        putWithoutInverse(key, value);
        // 逆置也存储
        if (inverse != null) {
            inverse.put(value, key);
        }
    }

    @Override
    public Set<V> get(K key) {
        // 读的时候检测是否要切换模式
        if (writingMode) {  // 中间读情况
            changeMode();
        }

        if (!keyValueCounts.containsKey(key)) {
            return new HashSet<V>();
        }

        Set<V> result = new LinkedHashSet<V>();
        Integer count = keyValueCounts.get(key);
        if (count == null) {
            return result;
        }
        // 获取与key相同的value
        Term term = new Term(KEY, keyToString(key));
        try {
            TermQuery query = new TermQuery(term);
            // The count is the hit limit and grows with every put, so duplicate pairs are fetched
            // and then collapsed by the set. For example, putting ("u1","r1") twice gives count 2
            // and the result {r1}.
            TopDocs topdocs = isearcher.search(query, count);
            if (topdocs == null) {
                return null;
            }
            ScoreDoc[] hits = topdocs.scoreDocs;
            if (hits == null) {
                return null;
            }

            for (ScoreDoc hit : hits) {
                Document hitDoc = isearcher.doc(hit.doc); // 每次要返回所需值
                result.add(documentToValue(hitDoc));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public Set<K> keySet() {
        return keyValueCounts.keySet();
    }

    @Override
    public void removeValue(Set<V> values) {
        if (CollectionUtils.isEmpty(values)) {
            return;
        }
        Map<K, Set<V>> dirtyKeyValues = new HashMap<K, Set<V>>();
        if (inverse != null) {
            for (V v : values) {
                // 有可能啥也删除不了，value和key值本来不对应
                Set<K> keys = new HashSet<K>(inverse.get(v));
                for (K key : keys) {
                    dirtyKeyValues.put(key, new LinkedHashSet<V>());
                }
            }
            for (Map.Entry<K, Set<V>> entry : dirtyKeyValues.entrySet()) { // 所有牵丝攀藤的key
                Set<V> dirtyValues = get(entry.getKey());
                dirtyValues.removeAll(values);
                dirtyKeyValues.put(entry.getKey(), dirtyValues);
            }
            // Inverse entries are keyed by value, so deleting by value drops every pair of a
            // removed value there.
            for (V v : values) {
                inverse.remove(v);
            }
        } else {
            // Without an inverse every key is read back, so the cost grows with the number of
            // keys.
            for (K key : keyValueCounts.keySet()) {
                Set<V> vs = get(key);
                if (vs.removeAll(values)) {
                    dirtyKeyValues.put(key, vs);
                }
            }
        }

        // 删除受影响的key后，重新写入剩余的值
        for (Map.Entry<K, Set<V>> entry : dirtyKeyValues.entrySet()) { // 所有key相对应的值删除后剩余值
            // Each affected key is rebuilt, and a key left with no values disappears. For example,
            // u1 holding {r1, r2} after removeValue({r1}) is deleted and r2 is rewritten, giving a
            // count of 1.
            remove(entry.getKey());
            for (V v : entry.getValue()) {
                // Skips the inverse, whose entries for the kept values were never deleted.
                putWithoutInverse(entry.getKey(), v);
            }
        }
    }

    @Override
    public boolean containsKey(K key) {
        return keyValueCounts.containsKey(key);
    }

    @Override
    public void remove(K key) {
        // 删除也要变成写状态
        if (!writingMode) {
            changeMode();
        }
        // Uses keyToString, not toString as the base class does, so a key with a custom string
        // form is deleted under the same term it was written with.
        deleteDoc(new Term(KEY, keyToString(key)));
        keyValueCounts.remove(key);
    }

    @Override
    public void close() {
        super.close();
        keyValueCounts.clear();
        if (inverse != null) {
            inverse.close();
        }
    }

    private void putWithoutInverse(K key, V value) {
        // 读状态下先切回写状态
        if (!writingMode) {
            changeMode();
        }

        // Counted before writeDoc, which commits once the count reaches the flush threshold.
        countToCommit++;
        Document doc = valueToDocument(value);
        // The key field is appended after the value fields and indexed untokenized, so a TermQuery
        // matches the whole key string exactly.
        doc.add(new Field(KEY, keyToString(key), StoreAttr.FIELD_INDEXED));
        writeDoc(doc);
        // 顺便统计这个key有多少value
        Integer count = keyValueCounts.get(key);
        keyValueCounts.put(key, (count != null ? ++count : 1));
    }

    protected abstract Document valueToDocument(V value);

    protected abstract V documentToValue(Document doc);

    // 给键换一种表达，在构造查询使用,例如统计只有value的情况，这里就要进行将value表达成字符串的方式
    protected String keyToString(K key) {
        return key.toString();
    }
}
