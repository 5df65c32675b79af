/*
 * Stores User records in the one-to-one Lucene cache as ten stored, unindexed string fields.
 * valueToFields writes them in a fixed order, and fieldsToValue reads them back by position.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.User;
import com.fr.third.org.apache.lucene.document.Field;
import com.fr.third.org.apache.lucene.index.IndexableField;

import java.util.ArrayList;
import java.util.List;

public class UserFileCache extends AbstractFileOneToOne<User> {


    public UserFileCache(boolean needIdIndex) {
        super(needIdIndex);
    }

    @Override
    protected User fieldsToValue(List<IndexableField> fields) {
        User user = new User();
        user.setUserName(fields.get(0).stringValue());
        user.setWorkPhone(fields.get(1).stringValue());
        user.setPassword(fields.get(2).stringValue());
        user.setEmail(fields.get(3).stringValue());
        user.setRealName(fields.get(4).stringValue());
        user.setMobile(fields.get(5).stringValue());
        // Parses the text written by String.valueOf, so "true" restores true and any other text
        // gives false.
        user.setEnable(Boolean.parseBoolean(fields.get(6).stringValue()));
        user.setId(fields.get(7).stringValue());
        // Integer.parseInt throws NumberFormatException on non-numeric text such as an empty
        // string.
        user.setCreationType(OperationType.fromInteger(Integer.parseInt(fields.get(8).stringValue())));
        user.setLastOperationType(OperationType.fromInteger(Integer.parseInt(fields.get(9).stringValue())));
        return user;
    }

    @Override
    protected List<IndexableField> valueToFields(User value) {
        List<IndexableField> fields = new ArrayList<IndexableField>();
        // getValue turns null into an empty string, so a user with no email is read back with
        // email "" rather than null.
        fields.add(new Field("userName", getValue(value.getUserName()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("workPhone", getValue(value.getWorkPhone()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("password", getValue(value.getPassword()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("email", getValue(value.getEmail()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("realName", getValue(value.getRealName()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("mobile", getValue(value.getMobile()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("enable", String.valueOf(value.isEnable()), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("id", getValue(value.getId()), StoreAttr.FIELD_NOT_INDEXED));
        // Operation types are stored as their integer codes and restored through
        // OperationType.fromInteger.
        fields.add(new Field("creationType", getValue(String.valueOf(value.getCreationType().toInteger())), StoreAttr.FIELD_NOT_INDEXED));
        fields.add(new Field("lastOperationType", getValue(String.valueOf(value.getLastOperationType().toInteger())), StoreAttr.FIELD_NOT_INDEXED));
        return fields;
    }

}
