// Stand-in part of the product's data core (com.fr.data.impl): a DataModel holding its rows in memory.
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link DataModel} holding column names and rows in memory. A subclass may fill it on first
 * use through {@link #load()}.
 */
class ListDataModel implements DataModel {

    protected List<String> columnNames = new ArrayList<String>();
    protected List<Object[]> rows = new ArrayList<Object[]>();
    private boolean loaded;

    ListDataModel() {
    }

    ListDataModel(List<String> columnNames, List<Object[]> rows) {
        this.columnNames = columnNames;
        this.rows = rows;
        this.loaded = true;
    }

    /**
     * Fills the columns and rows; the plain model is filled when made.
     */
    protected void load() throws TableDataException {
    }

    private void ensureLoaded() throws TableDataException {
        if (!loaded) {
            load();
            loaded = true;
        }
    }

    @Override
    public int getColumnCount() throws TableDataException {
        ensureLoaded();
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        ensureLoaded();
        checkColumn(columnIndex);
        return columnNames.get(columnIndex);
    }

    @Override
    public int getRowCount() throws TableDataException {
        ensureLoaded();
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        ensureLoaded();
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            throw new TableDataException("Row " + rowIndex + " out of range 0.." + (rows.size() - 1));
        }
        checkColumn(columnIndex);
        Object[] row = rows.get(rowIndex);
        return columnIndex < row.length ? row[columnIndex] : null;
    }

    private void checkColumn(int columnIndex) throws TableDataException {
        if (columnIndex < 0 || columnIndex >= columnNames.size()) {
            throw new TableDataException("Column " + columnIndex + " out of range 0.." + (columnNames.size() - 1));
        }
    }

    @Override
    public void release() {
        rows = new ArrayList<Object[]>();
        loaded = false;
    }
}
