// Stand-in for the product's core class com.fr.data.impl.ConnectionFactory: makes data connections.
package com.fr.data.impl;

import com.fr.data.pool.DBCPConnectionPoolAttr;

/**
 * Makes data connections.
 */
public class ConnectionFactory {

    private ConnectionFactory() {
    }

    /**
     * @return a JDBC data connection with these settings (not stored)
     */
    public static Connection createDatabase(String driver, String url, String user, String password, DBCPConnectionPoolAttr attr) {
        return new JDBCDatabaseConnection(driver, url, user, password, attr);
    }
}
