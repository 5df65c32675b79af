// Stand-in for the product's core class com.fr.stable.query.condition.impl.QueryConditionImpl: the usual QueryCondition.
package com.fr.stable.query.condition.impl;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.impl.AndRestriction;
import com.fr.stable.query.sort.SortItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the restrictions in one and-restriction, the sort items in order, and the page.
 */
public class QueryConditionImpl implements QueryCondition {

    private AndRestriction restriction = new AndRestriction(null);
    private final List<SortItem> sortList = new ArrayList<SortItem>();
    private long skip = 0;
    private long count = 0;

    public QueryConditionImpl() {
    }

    @Override
    public QueryCondition addRestriction(Restriction restriction) {
        this.restriction.add(restriction);
        return this;
    }

    @Override
    public Restriction getRestriction() {
        // A snapshot, so that adding it back into this condition makes no cycle.
        return new AndRestriction(restriction.getChildRestrictions());
    }

    @Override
    public boolean isRestrictionValid() {
        return restriction.hasChildRestrictions();
    }

    @Override
    public QueryCondition clearRestrictions() {
        restriction = new AndRestriction(null);
        return this;
    }

    @Override
    public QueryCondition addSort(String columnName) {
        return addSort(columnName, false);
    }

    @Override
    public QueryCondition addSort(String columnName, boolean desc) {
        sortList.add(new SortItem(columnName, desc));
        return this;
    }

    @Override
    public List<SortItem> getSortList() {
        return Collections.unmodifiableList(sortList);
    }

    @Override
    public QueryCondition skip(long skip) {
        this.skip = Math.max(0, skip);
        return this;
    }

    @Override
    public long getSkip() {
        return skip;
    }

    @Override
    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public QueryCondition convertRestrictionColumnNames(Map<String, String> columnNameMap) {
        QueryConditionImpl copy = new QueryConditionImpl();
        copy.skip = skip;
        copy.count = count;
        for (Restriction child : restriction.getChildRestrictions()) {
            copy.addRestriction(child.convertColumnNames(columnNameMap));
        }
        for (SortItem item : sortList) {
            String name = item.getColumnName();
            if (columnNameMap != null && columnNameMap.containsKey(name)) {
                name = columnNameMap.get(name);
            }
            copy.addSort(name, item.isDesc());
        }
        return copy;
    }

    @Override
    public String toString() {
        return "QueryCondition{restriction=" + restriction + ", sort=" + sortList.size() + ", skip=" + skip + ", count=" + count + "}";
    }
}
