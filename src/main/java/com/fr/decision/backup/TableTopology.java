/*
 * Describes a table and the tables tied to it as a tree. Callers use it to test whether a table is
 * covered and to list tables in a dependency-aware order. Each node holds one-to-many, one-to-one
 * and fellow subtrees, plus plain child classes that carry no subtree. accept searches the whole
 * tree including fellows. getAllRelevantTables leaves fellows out, and getAllTables adds them
 * after the node's own tree.
 */
package com.fr.decision.backup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TableTopology implements Serializable {
    //本表。
    private Class table;
    //是否可以删除。
    private boolean deletable = true;
    //纯表儿子的引用
    private LinkedList<Class> childrenTable = new LinkedList<Class>();
    //具备一对多关系的儿子表
    private List<TableTopology> oneToManyChildren = new LinkedList<TableTopology>();
    //具备一对一关系的儿子表
    private List<TableTopology> oneToOneChildren = new LinkedList<TableTopology>();
    //兄弟表
    private List<TableTopology> fellowTables = new LinkedList<TableTopology>();

    public TableTopology(Class table) {
        this.table = table;
    }

    public TableTopology(Class table, boolean deletable) {
        this.table = table;
        this.deletable = deletable;
    }

    public void addChild(TableTopology child) {
        // The assert guards only against a node being added as its own direct child.
        assert !table.equals(child.table);
        this.oneToManyChildren.add(child);
    }

    public void addOneToOneChild(TableTopology child) {
        assert !table.equals(child.table);
        this.oneToOneChildren.add(child);
    }

    public void addChildrenTable(Class cls) {
        childrenTable.add(cls);
    }

    public void addOneToManyChild(TableTopology child) {
        this.addChild(child);
    }

    /**
     * Returns a new list, one-to-many before one-to-one, with fellows excluded; changing it does
     * not change the node.
     */
    public List<TableTopology> getChildren() {
        List<TableTopology> children = new LinkedList<TableTopology>();
        children.addAll(oneToManyChildren);
        children.addAll(oneToOneChildren);
        return children;
    }

    public List<TableTopology> getFellowTables() {
        return fellowTables;
    }

    public void addFellow(TableTopology fellow) {
        fellowTables.add(fellow);
    }

    public boolean accept(Class table) {
        if (this.table.equals(table)) {
            return true;
        }
        for (TableTopology topology : oneToOneChildren) {
            if (topology.accept(table)) {
                return true;
            }
        }
        for (TableTopology topology : oneToManyChildren) {
            if (topology.accept(table)) {
                return true;
            }
        }
        for(TableTopology topology:fellowTables){
            if(topology.accept(table)){
                return true;
            }
        }
        return false;
    }

    public List<Class> getAllRelevantTables() {
        // The order is plain children, then one-to-many subtrees, then this table, then one-to-one
        // subtrees. E.g. A with plain child P, one-to-many leaf B and one-to-one leaf C gives [P,
        // B, A, C].
        List<Class> tables = new LinkedList<Class>(childrenTable);
        for (TableTopology topology : oneToManyChildren) {
            tables.addAll(topology.getAllRelevantTables());
        }
        if (deletable) {
            tables.add(table);
        }
        for (TableTopology topology : oneToOneChildren) {
            tables.addAll(topology.getAllRelevantTables());
        }
        return tables;
    }

    public Class getTable() {
        return table;
    }

    /**
     * Fellows come after this node's own tree, and each is expanded with its own fellows in turn.
     */
    public List<Class> getAllTables() {
        List<Class> tables = getAllRelevantTables();
        for (TableTopology topology : fellowTables) {
            tables.addAll(topology.getAllTables());
        }
        return tables;
    }
}
