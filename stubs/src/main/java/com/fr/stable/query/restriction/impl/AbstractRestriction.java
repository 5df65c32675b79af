// Stand-in for the product's core restriction base class: shared parts of the restriction kinds.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the restrictions: a column name (null for and/or/not) and no children by default.
 */
public abstract class AbstractRestriction implements Restriction {

    private final String columnName;

    protected AbstractRestriction(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public <T> T getColumnValue() {
        return null;
    }

    @Override
    public Set<?> getColumnValues() {
        return null;
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChildRestrictions() {
        return !getChildRestrictions().isEmpty();
    }

    protected String convertName(Map<String, String> columnNameMap) {
        if (columnNameMap != null && columnName != null && columnNameMap.containsKey(columnName)) {
            return columnNameMap.get(columnName);
        }
        return columnName;
    }

    @Override
    public String toString() {
        return getType() + "(" + columnName + ")";
    }
}
