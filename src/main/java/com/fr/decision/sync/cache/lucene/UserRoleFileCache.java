/*
 * One-to-many cache from a string key to Role values, with each role stored as its id and type.
 * The inverse maps roles back to string keys.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.sync.data.Role;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.document.Field;

public class UserRoleFileCache extends AbstractFileOneToMany<String, Role> {

    public UserRoleFileCache(boolean needInverse) {
        super(needInverse);
    }

    @Override
    protected AbstractFileOneToMany<Role, String> initInverse() {
        // Built with the no-argument constructor, so the inverse has no inverse of its own.
        return new AbstractFileOneToMany<Role, String>() {
            @Override
            protected AbstractFileOneToMany<String, Role> initInverse() {
                return null;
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

            @Override
            protected String keyToString(Role role) {
                // This is the term the inverse indexes and searches by; for example, type 1 and id
                // "abc" give "1.abc".
                return role.getRoleType() + "." + role.getRoleId();
            }
        };
    }

    @Override
    protected Document valueToDocument(Role value) {
        Document doc = new Document();
        doc.add(new Field("roleId", getValue(value.getRoleId()), StoreAttr.FIELD_NOT_INDEXED));
        doc.add(new Field("roleType", getValue(String.valueOf(value.getRoleType())), StoreAttr.FIELD_NOT_INDEXED));
        return doc;
    }

    @Override
    protected Role documentToValue(Document doc) {
        // A null role id was stored as "" and comes back as "". The type is parsed back from its
        // decimal text.
        return new Role(doc.get("roleId"), Integer.parseInt(doc.get("roleType")));
    }

}
