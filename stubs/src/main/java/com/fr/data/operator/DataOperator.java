// Stand-in for the product's core class com.fr.data.operator.DataOperator: runs a table data for a preview.
package com.fr.data.operator;

import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs data sets.
 */
public class DataOperator {

    private static final DataOperator INSTANCE = new DataOperator();

    private DataOperator() {
    }

    public static DataOperator getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the table data with the parameter values (by name) and copies at most rowCount rows
     * (all rows when rowCount is negative) into an embedded table data: one column per column of
     * the result, typed by its first non-null value (String when there is none).
     */
    public EmbeddedTableData previewTableData(TableData tableData, Map<String, Object> parameters, int rowCount) throws Exception {
        final Map<String, Object> values = parameters == null ? new HashMap<String, Object>() : parameters;
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider cal) {
                return name == null ? null : values.get(name.toString());
            }
        });
        DataModel model = tableData.createDataModel(calculator, rowCount);
        try {
            int columns = model.getColumnCount();
            int rows = model.getRowCount();
            if (rowCount >= 0) {
                rows = Math.min(rows, rowCount);
            }
            EmbeddedTableData result = new EmbeddedTableData();
            for (int c = 0; c < columns; c++) {
                Class type = String.class;
                for (int r = 0; r < rows; r++) {
                    Object value = model.getValueAt(r, c);
                    if (value != null) {
                        type = value.getClass();
                        break;
                    }
                }
                result.addColumn(model.getColumnName(c), type);
            }
            for (int r = 0; r < rows; r++) {
                List<Object> row = new ArrayList<Object>(columns);
                for (int c = 0; c < columns; c++) {
                    row.add(model.getValueAt(r, c));
                }
                result.addRow(row);
            }
            return result;
        } finally {
            model.release();
        }
    }
}
