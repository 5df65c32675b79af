// Stand-in for the product's core class com.fr.stable.query.restriction.impl.NotInRestriction: column is none of the values.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;
import java.util.Set;

/**
 * Column is none of the values; an empty set matches everything.
 */
public class NotInRestriction extends CollectionRestriction {

    public NotInRestriction(String columnName, Set<?> values) {
        super(columnName, values);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NOTIN;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new NotInRestriction(convertName(columnNameMap), getColumnValues());
    }
}
