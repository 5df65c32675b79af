// Stand-in for the product's core interface com.fr.stable.query.restriction.Restriction: one condition of a query.
package com.fr.stable.query.restriction;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One condition of a query on an entity's properties. Made by {@link RestrictionFactory}; the DAO
 * layer turns it into a parameterised Hibernate query.
 */
public interface Restriction {

    RestrictionType getType();

    /**
     * The entity property this restriction tests, or null for and/or/not.
     */
    String getColumnName();

    /**
     * The single compared value (eq, neq, like, gt, ...), or null.
     */
    <T> T getColumnValue();

    /**
     * The values of an in / not in restriction, or null.
     */
    Set<?> getColumnValues();

    /**
     * The parts of an and / or / not restriction; empty for the others.
     */
    List<Restriction> getChildRestrictions();

    boolean hasChildRestrictions();

    /**
     * A copy in which every column name found as a key of the map is replaced by its value,
     * in this restriction and in all of its parts.
     */
    Restriction convertColumnNames(Map<String, String> columnNameMap);
}
