// Stand-in for the product's core class com.fr.stable.query.restriction.impl.EqRestriction: column equals a value.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Column equals a value; a null value means the column is null.
 */
public class EqRestriction extends ValueRestriction {

    public EqRestriction(String columnName, Object value) {
        super(RestrictionType.EQ, columnName, value);
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new EqRestriction(convertName(columnNameMap), getColumnValue());
    }
}
