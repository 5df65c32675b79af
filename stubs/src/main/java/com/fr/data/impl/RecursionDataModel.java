// Stand-in for the product's core class com.fr.data.impl.RecursionDataModel: the rows of a tree data set with their mark and parent mark.
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.util.HashSet;
import java.util.Set;

/**
 * The rows of a tree data set: those of its original data set, with the column of each row's mark and, when
 * set, the column of its parent's mark; otherwise {@link #getParentValue(int)} finds the parent by the marks.
 */
public class RecursionDataModel implements DataModel {

    private final DataModel source;
    private final String originalName;
    private final int markField;
    private final int parentMarkField;
    private Set<String> marks;

    RecursionDataModel(DataModel source, String originalName, int markField, int parentMarkField) {
        this.source = source;
        this.originalName = originalName;
        this.markField = markField;
        this.parentMarkField = parentMarkField;
    }

    private DataModel source() throws TableDataException {
        if (source == null) {
            throw RecursionTableData.missing(originalName);
        }
        return source;
    }

    public int getMarkField() {
        return markField;
    }

    /**
     * @return the column of the parent's mark, -1 when parents are found by the marks
     */
    public int getParentMarkField() {
        return parentMarkField;
    }

    /**
     * @return the mark of the row's parent: from the parent mark column when set, else the longest other mark that
     * begins the row's mark; empty for a top row
     */
    public String getParentValue(int rowIndex) throws TableDataException {
        if (parentMarkField >= 0) {
            return text(source().getValueAt(rowIndex, parentMarkField));
        }
        String mark = text(source().getValueAt(rowIndex, markField));
        Set<String> all = marks();
        for (int length = mark.length() - 1; length > 0; length--) {
            String prefix = mark.substring(0, length);
            if (all.contains(prefix)) {
                return prefix;
            }
        }
        return "";
    }

    private Set<String> marks() throws TableDataException {
        if (marks == null) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < source().getRowCount(); i++) {
                set.add(text(source().getValueAt(i, markField)));
            }
            marks = set;
        }
        return marks;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return source().getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        return source().getColumnName(columnIndex);
    }

    @Override
    public int getRowCount() throws TableDataException {
        return source().getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return source().getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void release() throws TableDataException {
        marks = null;
        if (source != null) {
            source.release();
        }
    }
}
