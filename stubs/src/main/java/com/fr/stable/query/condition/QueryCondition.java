// Stand-in for the product's core interface com.fr.stable.query.condition.QueryCondition: restrictions, sorting and paging of a query.
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;

import java.util.List;
import java.util.Map;

/**
 * What a DAO query asks for: the restrictions (all must hold), the order and the page
 * (skip rows, then at most count rows; a count of 0 or less means no limit).
 */
public interface QueryCondition {

    /**
     * Adds a restriction that must hold too; null is ignored.
     */
    QueryCondition addRestriction(Restriction restriction);

    /**
     * An and-restriction of everything added so far (never null; without parts it matches all).
     * It is a snapshot: restrictions added later are not in it.
     */
    Restriction getRestriction();

    /**
     * True when at least one restriction was added.
     */
    boolean isRestrictionValid();

    /**
     * Drops all restrictions.
     */
    QueryCondition clearRestrictions();

    QueryCondition addSort(String columnName);

    QueryCondition addSort(String columnName, boolean desc);

    List<SortItem> getSortList();

    QueryCondition skip(long skip);

    long getSkip();

    QueryCondition count(long count);

    long getCount();

    /**
     * A copy with the same page and with the column names of its restrictions and sort items
     * renamed by the map (names that are not keys stay).
     */
    QueryCondition convertRestrictionColumnNames(Map<String, String> columnNameMap);
}
