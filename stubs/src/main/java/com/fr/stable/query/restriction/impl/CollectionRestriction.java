// Stand-in for the product's core base of the in / not in restrictions.
package com.fr.stable.query.restriction.impl;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A column tested against a set of values.
 */
public abstract class CollectionRestriction extends AbstractRestriction {

    private final Set<?> values;

    protected CollectionRestriction(String columnName, Set<?> values) {
        super(columnName);
        this.values = values == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<Object>(values));
    }

    @Override
    public Set<?> getColumnValues() {
        return values;
    }

    @Override
    public String toString() {
        return getType() + "(" + getColumnName() + ", " + values + ")";
    }
}
