// Stand-in for the product's core restriction on one compared value (neq, ieq, ineq, gt, lt, like, ilike, startWith, endWith).
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * A column compared with one value. The type says how (see {@link RestrictionType}).
 */
public class ValueRestriction extends AbstractRestriction {

    private final RestrictionType type;
    private final Object value;

    public ValueRestriction(RestrictionType type, String columnName, Object value) {
        super(columnName);
        this.type = type;
        this.value = value;
    }

    @Override
    public RestrictionType getType() {
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getColumnValue() {
        return (T) value;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new ValueRestriction(type, convertName(columnNameMap), value);
    }

    @Override
    public String toString() {
        return type + "(" + getColumnName() + ", " + value + ")";
    }
}
