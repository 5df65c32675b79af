// Stand-in for the product's core class com.fr.data.impl.Connection: a data connection (a database the platform reads data sets from).
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

import java.io.UnsupportedEncodingException;
import java.sql.DatabaseMetaData;

/**
 * A data connection: opens JDBC connections to a database. Kept in {@link com.fr.file.ConnectionConfig}, so its
 * settings are holders. When an original and a new charset are both set, text read through the connection is
 * converted from the one to the other (for databases that store text in a charset they don't declare).
 */
public abstract class Connection extends UniqueKey {

    private static final long serialVersionUID = 1L;
    private static final int VALID_TIMEOUT_SECONDS = 10;

    private Conf<String> creator = Holders.simple("");
    private Conf<String> originalCharsetName = Holders.simple("");
    private Conf<String> newCharsetName = Holders.simple("");

    /**
     * @return the class name of the JDBC driver
     */
    public abstract String getDriver();

    /**
     * Opens a new physical connection to the database, without pool.
     */
    protected abstract java.sql.Connection connect() throws Exception;

    /**
     * Gives a JDBC connection to read with (from the connection's pool when it has one); close it after use.
     */
    public java.sql.Connection createConnection() throws Exception {
        return connect();
    }

    /**
     * Opens a connection to the database and checks that it works.
     *
     * @throws Exception why the database can't be used, the failure (e.g. a missing driver class) as its cause
     */
    public void testConnection() throws Exception {
        java.sql.Connection connection;
        try {
            connection = connect();
        } catch (Exception e) {
            throw new Exception(e.getMessage(), e);
        }
        try {
            validate(connection);
        } finally {
            connection.close();
        }
    }

    /**
     * Checks an open connection; the base check asks the driver whether it is valid.
     */
    protected void validate(java.sql.Connection connection) throws Exception {
        if (!connection.isValid(VALID_TIMEOUT_SECONDS)) {
            throw new java.sql.SQLException("The connection to the database is not valid");
        }
    }

    /**
     * @return whether the database keeps tables in schemas
     */
    public boolean hasSchema() throws Exception {
        java.sql.Connection connection = connect();
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.supportsSchemasInTableDefinitions() || metaData.supportsSchemasInDataManipulation();
        } finally {
            connection.close();
        }
    }

    public String getCreator() {
        return creator.get();
    }

    public void setCreator(String creator) {
        this.creator.set(creator == null ? "" : creator);
    }

    public String getOriginalCharsetName() {
        return originalCharsetName.get();
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName.set(originalCharsetName == null ? "" : originalCharsetName);
    }

    public String getNewCharsetName() {
        return newCharsetName.get();
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName.set(newCharsetName == null ? "" : newCharsetName);
    }

    /**
     * Text read through this connection, converted between the charsets when both are set.
     */
    String convertText(String text) {
        String from = getOriginalCharsetName();
        String to = getNewCharsetName();
        if (text == null || from == null || to == null || from.isEmpty() || to.isEmpty() || from.equalsIgnoreCase(to)) {
            return text;
        }
        try {
            return new String(text.getBytes(from), to);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
