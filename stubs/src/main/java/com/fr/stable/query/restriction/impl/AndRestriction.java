// Stand-in for the product's core class com.fr.stable.query.restriction.impl.AndRestriction: all parts hold.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;
import java.util.Map;

/**
 * All parts hold; with no parts it matches everything.
 */
public class AndRestriction extends JunctionRestriction {

    public AndRestriction(Collection<? extends Restriction> restrictions) {
        super(restrictions);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.AND;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new AndRestriction(convertChildren(columnNameMap));
    }
}
