// Stand-in for the product's core class com.fr.stable.query.sort.SortItem: one order-by column.
package com.fr.stable.query.sort;

/**
 * Orders the results by one entity property, ascending unless desc.
 */
public class SortItem {

    private final String columnName;
    private final boolean desc;

    public SortItem(String columnName, boolean desc) {
        this.columnName = columnName;
        this.desc = desc;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isDesc() {
        return desc;
    }
}
