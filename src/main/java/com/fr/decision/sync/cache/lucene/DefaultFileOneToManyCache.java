/*
 * String-to-string one-to-many Lucene cache that stores each value in an unindexed field; a null
 * value is read back as an empty string.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.document.Field;

public class DefaultFileOneToManyCache extends AbstractFileOneToMany<String, String> {

    public DefaultFileOneToManyCache(boolean needInverse) {
        super(needInverse);
    }

    @Override
    protected AbstractFileOneToMany<String, String> initInverse() {
        // The inverse has the same type but no inverse of its own.
        return new DefaultFileOneToManyCache(false);
    }

    @Override
    protected Document valueToDocument(String value) {
        Document doc = new Document();
        doc.add(new Field(VALUE, getValue(value), StoreAttr.FIELD_NOT_INDEXED));
        return doc;
    }

    @Override
    protected String documentToValue(Document doc) {
        return doc.get(VALUE);
    }
}
