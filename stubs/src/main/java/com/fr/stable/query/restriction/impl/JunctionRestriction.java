// Stand-in for the product's core base of the and / or restrictions.
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Several restrictions joined by and / or. Null parts are left out.
 */
public abstract class JunctionRestriction extends AbstractRestriction {

    private final List<Restriction> children = new ArrayList<Restriction>();

    protected JunctionRestriction(Collection<? extends Restriction> restrictions) {
        super(null);
        if (restrictions != null) {
            for (Restriction restriction : restrictions) {
                add(restriction);
            }
        }
    }

    /**
     * Adds one more part; used by the query condition to collect its restrictions.
     */
    public void add(Restriction restriction) {
        if (restriction != null) {
            children.add(restriction);
        }
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return Collections.unmodifiableList(children);
    }

    protected List<Restriction> convertChildren(Map<String, String> columnNameMap) {
        List<Restriction> list = new ArrayList<Restriction>(children.size());
        for (Restriction child : children) {
            list.add(child.convertColumnNames(columnNameMap));
        }
        return list;
    }

    @Override
    public String toString() {
        return getType() + children.toString();
    }
}
