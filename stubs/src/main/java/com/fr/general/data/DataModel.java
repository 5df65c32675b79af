// Stand-in for the product's core interface com.fr.general.data.DataModel: the rows and columns a data set gives.
package com.fr.general.data;

/**
 * The result of a data set: columns with names, rows of values. Reading may run the data set's query on first
 * use; {@link #release()} frees what it holds.
 */
public interface DataModel {

    int getColumnCount() throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    void release() throws TableDataException;
}
