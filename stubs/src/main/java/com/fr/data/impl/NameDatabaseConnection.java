// Stand-in for the product's core class com.fr.data.impl.NameDatabaseConnection: refers to a stored data connection by its name.
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.file.ConnectionConfig;

import java.sql.SQLException;

/**
 * Refers to a data connection stored in {@link ConnectionConfig} by its name, so a data set follows changes of
 * that connection.
 */
public class NameDatabaseConnection extends Connection {

    private static final long serialVersionUID = 1L;

    private Conf<String> name = Holders.simple("");

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name.set(name == null ? "" : name);
    }

    public String getName() {
        return name.get();
    }

    private Connection target() throws SQLException {
        Connection connection = ConnectionConfig.getInstance().getConnection(getName());
        if (connection == null) {
            throw new SQLException("No data connection named " + getName());
        }
        return connection;
    }

    @Override
    public String getDriver() {
        Connection connection = ConnectionConfig.getInstance().getConnection(getName());
        return connection == null ? "" : connection.getDriver();
    }

    @Override
    protected java.sql.Connection connect() throws Exception {
        return target().connect();
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        return target().createConnection();
    }

    @Override
    public void testConnection() throws Exception {
        target().testConnection();
    }

    @Override
    String convertText(String text) {
        Connection connection = ConnectionConfig.getInstance().getConnection(getName());
        return connection == null ? text : connection.convertText(text);
    }
}
