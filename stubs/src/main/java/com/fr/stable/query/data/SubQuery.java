// Stand-in for the product's core class com.fr.stable.query.data.SubQuery: a select of one column of an entity.
package com.fr.stable.query.data;

import com.fr.stable.query.restriction.Restriction;

/**
 * Selects one column of an entity's rows that meet a restriction (all rows when it has none);
 * used by inQuery / notInQuery.
 */
public class SubQuery {

    private DataColumn column;
    private Class entityClass;
    private Restriction restriction;

    public SubQuery() {
    }

    public SubQuery(DataColumn column, Class entityClass, Restriction restriction) {
        this.column = column;
        this.entityClass = entityClass;
        this.restriction = restriction;
    }

    public DataColumn getColumn() {
        return column;
    }

    public void setColumn(DataColumn column) {
        this.column = column;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }
}
