// Stand-in for the product's core not-restriction: the part does not hold.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The negation of one restriction.
 */
public class NotRestriction extends AbstractRestriction {

    private final Restriction restriction;

    public NotRestriction(Restriction restriction) {
        super(null);
        if (restriction == null) {
            throw new IllegalArgumentException("restriction to negate should not be null");
        }
        this.restriction = restriction;
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NOT;
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return Collections.singletonList(restriction);
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        return new NotRestriction(restriction.convertColumnNames(columnNameMap));
    }

    @Override
    public String toString() {
        return "NOT(" + restriction + ")";
    }
}
