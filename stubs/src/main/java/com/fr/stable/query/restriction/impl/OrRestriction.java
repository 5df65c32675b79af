// Stand-in for the product's core or-restriction: at least one part holds.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;
import java.util.Map;

/**
 * At least one part holds; with no parts it matches nothing.
 */
public class OrRestriction extends JunctionRestriction {

    public OrRestriction(Collection<? extends Restriction> restrictions) {
        super(restrictions);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.OR;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new OrRestriction(convertChildren(columnNameMap));
    }
}
