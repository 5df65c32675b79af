// Stand-in for the product's core restriction of a column against a sub-query (inQuery / notInQuery).
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Column is (or is not) among the values a sub-query selects. A null sub-query selects nothing.
 * Renaming columns touches only the outer column: the sub-query reads another entity.
 */
public class SubQueryRestriction extends AbstractRestriction {

    private final boolean negated;
    private final SubQuery subQuery;

    public SubQueryRestriction(String columnName, SubQuery subQuery, boolean negated) {
        super(columnName);
        this.subQuery = subQuery;
        this.negated = negated;
    }

    public SubQuery getSubQuery() {
        return subQuery;
    }

    @Override
    public RestrictionType getType() {
        return negated ? RestrictionType.NOTINQUERY : RestrictionType.INQUERY;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new SubQueryRestriction(convertName(columnNameMap), subQuery, negated);
    }
}
