/*
 * Keeps a one-to-one mapping from string keys to records in a Lucene index, one document per key,
 * laid out as key, then primary id, then the subclass's value fields. keyIdMap tracks which keys
 * exist. When the id index is on, keyIdMap is a BiMap from key to id, so id lookups skip the
 * index. Reads switch the index to read mode first.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.stable.ArrayUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.document.Field;
import com.fr.third.org.apache.lucene.index.IndexableField;
import com.fr.third.org.apache.lucene.index.MultiFields;
import com.fr.third.org.apache.lucene.index.Term;
import com.fr.third.org.apache.lucene.search.ScoreDoc;
import com.fr.third.org.apache.lucene.search.TermQuery;
import com.fr.third.org.apache.lucene.search.TopDocs;
import com.fr.third.org.apache.lucene.util.Bits;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基于lucene的 文件一对一缓存
 */
public abstract class AbstractFileOneToOne<V extends BaseDataRecord> extends AbstractSyncCache<String, V> implements OneToOneCache<String, V> {

    private static final String PRIMARY = "primary";

    private final boolean needIdIndex; // 判断 是否进行对 根据id取key的操作

    // 记录已存在的key，需要id索引时同时记录key对应的id
    private Map<String, String> keyIdMap;

    public AbstractFileOneToOne() {
        this(false);
    }

    public AbstractFileOneToOne(boolean needIdIndex) {
        this.needIdIndex = needIdIndex;
        // The BiMap is read in both directions by getKeyByPrimary, and Guava's HashBiMap.put
        // throws if another key already holds the same id. The plain map stores only nulls and
        // acts as a key set.
        this.keyIdMap = needIdIndex ? HashBiMap.<String, String>create() : new HashMap<String, String>();
    }


    /**
     * Receives the stored fields that follow key and primary, in the order valueToFields wrote
     * them.
     */
    protected abstract V fieldsToValue(List<IndexableField> fields);

    protected abstract List<IndexableField> valueToFields(V v);

    @Override // 切换到读状态，返回一个读状态的迭代器
    public Iterator<Entry<String, V>> iterator() {
        if (writingMode) {  // 中间读情况
            changeMode();
        }
        return new Iterator<Entry<String, V>>() {
            // The iterator reads through the reader opened here. No put or remove may run until
            // iteration ends, since switching to write mode closes that reader.
            private int maxDoc = ireader.maxDoc();
            private Bits liveDocs = MultiFields.getLiveDocs(ireader);
            private int index = -1;

            private int nextLive(int from) {
                // A null liveDocs means there are no deletions. For example, with maxDoc 3 and doc
                // 1 deleted, next yields docs 0 and 2, and then hasNext is false.
                while (from < maxDoc && liveDocs != null && !liveDocs.get(from)) {
                    from++;
                }
                return from;
            }

            @Override
            public boolean hasNext() {
                return nextLive(index + 1) < maxDoc;
            }

            @Override
            public Entry<String, V> next() {
                Document doc; // 每次要返回所需值
                index = nextLive(index + 1);
                try {
                    doc = isearcher.doc(index);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                List<IndexableField> fields = doc.getFields();
                // 第一个field一定是key值
                return new Entry<String, V>(fields.get(0).stringValue(), fieldsToValue(fields.subList(2, fields.size())));
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void put(String key, V value) {
        if (!writingMode) {
            changeMode();
        }
        countToCommit++;
        Document document = new Document();
        document.add(new Field(KEY, key, StoreAttr.FIELD_INDEXED));
        document.add(new Field(PRIMARY, value.getId(), StoreAttr.FIELD_INDEXED));
        document.getFields().addAll(valueToFields(value));

        // For an existing key, the older document is deleted through super.remove, which leaves
        // keyIdMap and its stored id as they were. Deleting before writeDoc matters: a Lucene term
        // delete applies only to documents added before it, so the new document survives.
        if (keyIdMap.containsKey(key)) {
            super.remove(key); // 删除操作并不会真删，只有当合并个块或者刷新的时候才会删掉删过的
        } else {
            keyIdMap.put(key, needIdIndex ? value.getId() : null);
        }
        // 写当前的键值对,不论原来有无，因为查还是查最后面
        writeDoc(document);
    }

    @Override
    public V get(String key) {
        if (writingMode) {  // 中间读情况
            changeMode();
        }

        return findValueByTerm(new Term(KEY, key)).getValue();
    }


    @Override
    public void remove(String key) {
        super.remove(key);
        keyIdMap.remove(key);
    }

    @Override
    public Entry<String, V> getByPrimary(String id) {
        if (writingMode) {  // 中间读情况
            changeMode();
        }
        // 如果是第一个field一定是key值
        Entry<String, V> entry = findValueByTerm(new Term(PRIMARY, id));
        // On a miss, findValueByTerm returns an entry whose key and value are null, and that entry
        // becomes null here.
        return entry.getValue() == null ? null : entry;
    }

    @Override
    public String getKeyByPrimary(String id) {
        if (needIdIndex) {
            // Reads the inverse view of the BiMap, so there is no index search and no mode switch.
            return ((BiMap<String, String>) keyIdMap).inverse().get(id);
        } else {
            Entry<String, V> entry = getByPrimary(id);
            return entry == null ? null : entry.getKey();
        }
    }

    @Override
    public String getPrimaryByKey(String key) {
        if (needIdIndex) {
            return keyIdMap.get(key);
        } else {
            // 有两种情况，key在cache里有 又或者 cache里压根没有
            return containsKey(key) ? get(key).getId() : null;
        }
    }

    @Override
    public boolean containsKey(String key) {
        return keyIdMap.containsKey(key);
    }

    @Override
    public void close() {
        super.close();
        keyIdMap.clear();
    }

    private Entry<String, V> findValueByTerm(Term term) {
        try {
            TermQuery query = new TermQuery(term);
            // Only the first hit is read. An empty result yields an entry of nulls rather than
            // null, so callers can call getValue safely.
            TopDocs topdocs = isearcher.search(query, 1);
            if (topdocs == null) {
                return new Entry<String, V>(null, null);
            }

            ScoreDoc[] hits = topdocs.scoreDocs;
            if (ArrayUtils.isEmpty(hits)) {
                return new Entry<String, V>(null, null);
            }

            Document hitDoc = isearcher.doc(hits[0].doc); // 每次要返回所需值
            List<IndexableField> fields = hitDoc.getFields();
            // Field 0 is the key and field 1 the primary id, so the value is rebuilt from field 2
            // onward.
            return new Entry<String, V>(fields.get(0).stringValue(), fieldsToValue(fields.subList(2, fields.size())));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
