/*
 * Defines two field types. Indexed, stored, untokenized fields match an exact-string TermQuery and
 * can be read back. Stored-only fields can be read back but not searched.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.third.org.apache.lucene.document.FieldType;

/**
 * 存储属性
 */
public class StoreAttr {
    // 已索引 存储
    public static final FieldType FIELD_INDEXED = new FieldType();
    // 未索引 存储
    public static final FieldType FIELD_NOT_INDEXED = new FieldType();

    static {
        FIELD_INDEXED.setIndexed(true);
        FIELD_INDEXED.setStored(true);
        FIELD_INDEXED.setTokenized(false); // 不分词

        FIELD_NOT_INDEXED.setIndexed(false);
        FIELD_NOT_INDEXED.setTokenized(false);
        FIELD_NOT_INDEXED.setStored(true);
    }
}
