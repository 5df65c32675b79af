// Stand-in for the product's core class com.fr.stable.query.restriction.impl.InRestriction: column is one of the values.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;
import java.util.Set;

/**
 * Column is one of the values; an empty set matches nothing.
 */
public class InRestriction extends CollectionRestriction {

    public InRestriction(String columnName, Set<?> values) {
        super(columnName, values);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.IN;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new InRestriction(convertName(columnNameMap), getColumnValues());
    }
}
