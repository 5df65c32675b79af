// Stand-in for the product's core class com.fr.data.impl.RecursionTableData: a tree data set built on another server data set.
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.file.TableDataConfig;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

/**
 * A tree data set: the rows of another server data set (the original), where one column (the mark field) holds
 * each row's mark and another (the parent mark field) the mark of its parent. Without a parent mark field, a
 * row's parent is the row whose mark is the longest proper prefix of its own (layered codes such as 01, 0101).
 * Field numbers are column indexes as text.
 */
public class RecursionTableData extends TableData {

    private static final long serialVersionUID = 1L;

    private Conf<String> originalTableDataName = Holders.simple("");
    private Conf<String> markFieldName = Holders.simple("");
    private Conf<String> markFields = Holders.simple("0");
    private Conf<String> parentmarkFieldName = Holders.simple("");
    private Conf<String> parentmarkFields = Holders.simple("");
    private Conf<Connection> con = Holders.obj(null, Connection.class);
    private Conf<String> query = Holders.simple("");

    public String getOriginalTableDataName() {
        return originalTableDataName.get();
    }

    public void setOriginalTableDataName(String originalTableDataName) {
        this.originalTableDataName.set(originalTableDataName == null ? "" : originalTableDataName);
    }

    public String getMarkFieldName() {
        return markFieldName.get();
    }

    public void setMarkFieldName(String markFieldName) {
        this.markFieldName.set(markFieldName == null ? "" : markFieldName);
    }

    public void setMarkFields(String markFields) {
        this.markFields.set(markFields == null ? "" : markFields);
    }

    /**
     * @return the column index of the mark field, -1 when not set
     */
    public int getMarkFieldIndex() {
        return index(markFields.get());
    }

    public String getParentmarkFieldName() {
        return parentmarkFieldName.get();
    }

    public void setParentmarkFieldName(String parentmarkFieldName) {
        this.parentmarkFieldName.set(parentmarkFieldName == null ? "" : parentmarkFieldName);
    }

    public String getParentmarkFields() {
        return parentmarkFields.get();
    }

    public void setParentmarkFields(String parentmarkFields) {
        this.parentmarkFields.set(parentmarkFields == null ? "" : parentmarkFields);
    }

    /**
     * @return the connection the designer used to build the data set; the data come from the original data set
     */
    public Connection getCon() {
        return con.get();
    }

    public void setCon(Connection con) {
        this.con.set(con);
    }

    /**
     * @return the query the designer showed for the data set; the data come from the original data set
     */
    public String getQuery() {
        return query.get();
    }

    public void setQuery(String query) {
        this.query.set(query == null ? "" : query);
    }

    private static int index(String field) {
        try {
            return field == null || field.trim().isEmpty() ? -1 : Integer.parseInt(field.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private TableData original() {
        return TableDataConfig.getInstance().getTableData(getOriginalTableDataName());
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        TableData original = original();
        return original == null ? new ParameterProvider[0] : original.getParameters(calculator);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        return createDataModel(calculator, -1);
    }

    @Override
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        TableData original = original();
        DataModel source = original == null ? null : original.createDataModel(calculator, rowCount);
        return new RecursionDataModel(source, getOriginalTableDataName(), getMarkFieldIndex(), index(getParentmarkFields()));
    }

    @Override
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
        TableData original = original();
        DataModel source = original == null ? null : original.createDataModelWithTimeout(calculator, timeout);
        return new RecursionDataModel(source, getOriginalTableDataName(), getMarkFieldIndex(), index(getParentmarkFields()));
    }

    static TableDataException missing(String name) {
        return new TableDataException("The original data set " + name + " of the tree data set does not exist");
    }
}
