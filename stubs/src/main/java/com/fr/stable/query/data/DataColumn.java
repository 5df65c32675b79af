// Stand-in for the product's core class com.fr.stable.query.data.DataColumn: the column a sub-query selects.
package com.fr.stable.query.data;

/**
 * The entity property a sub-query selects, optionally with a select function: only "distinct"
 * is known.
 */
public class DataColumn {

    private final String name;
    private final String function;

    public DataColumn(String name) {
        this(name, null);
    }

    public DataColumn(String name, String function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public String getFunction() {
        return function;
    }
}
