// Stand-in for the product's core class com.fr.base.TableData: a data set, which gives a DataModel of rows and columns.
package com.fr.base;

import com.fr.config.utils.UniqueKey;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

/**
 * A data set: gives its rows and columns as a {@link DataModel}, with parameter values taken from the calculator.
 * Server data sets are kept in {@link com.fr.file.TableDataConfig}, so their settings are holders.
 */
public abstract class TableData extends UniqueKey {

    private static final long serialVersionUID = 1L;

    /**
     * @return all rows of the data set
     */
    public abstract DataModel createDataModel(Calculator calculator);

    /**
     * @param rowCount at most this many rows (0: only the columns), all when negative
     */
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        return createDataModel(calculator);
    }

    /**
     * @param timeout seconds the data set's query may take, no limit when not positive
     */
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
        return createDataModel(calculator);
    }

    /**
     * @return the parameters of the data set with their default values
     */
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new ParameterProvider[0];
    }
}
