// Stand-in for the product's core class com.fr.data.impl.EmbeddedTableData: a data set whose rows are kept in it.
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.factory.Holders;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A data set whose columns and rows are kept in it (for instance a preview copied from another data set).
 */
public class EmbeddedTableData extends TableData {

    private static final long serialVersionUID = 1L;

    private ColConf<Collection<String>> columnNames = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<String>> columnClasses = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<List<Object>>> rows = Holders.collection(new ArrayList<List<Object>>(), List.class);

    public void addColumn(String name, Class<?> type) {
        columnNames.add(name);
        columnClasses.add((type == null ? String.class : type).getName());
    }

    /**
     * Adds a row; missing values at its end are empty.
     */
    public void addRow(List<Object> row) {
        rows.add(new ArrayList<Object>(row));
    }

    public int getColumnCount() {
        return columnNames.get().size();
    }

    public String getColumnName(int index) {
        return new ArrayList<String>(columnNames.get()).get(index);
    }

    public Class getColumnClass(int index) {
        List<String> classes = new ArrayList<String>(columnClasses.get());
        if (index < 0 || index >= classes.size()) {
            return null;
        }
        try {
            return Class.forName(classes.get(index));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the rows, each a List of values in column order
     */
    public List getRowData() {
        return new ArrayList<List<Object>>(rows.get());
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        return createDataModel(calculator, -1);
    }

    @Override
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        List<String> names = new ArrayList<String>(columnNames.get());
        List<Object[]> data = new ArrayList<Object[]>();
        for (List<Object> row : rows.get()) {
            if (rowCount >= 0 && data.size() >= rowCount) {
                break;
            }
            Object[] values = new Object[names.size()];
            for (int i = 0; i < values.length && i < row.size(); i++) {
                values[i] = row.get(i);
            }
            data.add(values);
        }
        return new ListDataModel(names, data);
    }
}
