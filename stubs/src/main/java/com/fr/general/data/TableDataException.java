// Stand-in for the product's core class com.fr.general.data.TableDataException: a data set could not be read.
package com.fr.general.data;

/**
 * A data set could not be read (its query failed, its connection could not be opened, ...).
 */
public class TableDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
