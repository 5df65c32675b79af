/*
 * Supplies the connection settings and the shutdown hook for a file-based HSQLDB database.
 * createOption turns a JDBC URL into a DBOption with the HSQL dialect and driver, the PUBLIC
 * schema and a connection provider class. It also copies pool sizes, validation and eviction
 * settings from a default DBCPConnectionPoolAttr. generateShutdownJob returns a CleanCapable that,
 * when cleaned, opens its own JDBC connection to the same URL and issues SHUTDOWN so the database
 * closes its files. Both methods take the same URL, which Extractors passes to each.
 */
package com.fr.decision.backup;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.option.DBOption;
import com.fr.store.CleanCapable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class HsqlDBUtils {
    public static DBOption createOption(String filePath) {
        final String url = filePath;
        // The attribute object is freshly constructed, so every pool property below takes its
        // default value.
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        final DBOption option = new DBOption()
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect")
                .driverClass("com.fr.third.org.hsqldb.jdbcDriver")
                .url(url)
                .username("sa")
                .addRawProperty("default_schema", "PUBLIC")
                .addRawProperty("hibernate.connection.provider_class", "com.fr.config.FineDBDruidConnectionProvider")
                .addRawProperty("initialSize", attr.getInitialSize())
                .addRawProperty("maxActive", attr.getMaxActive())
                .addRawProperty("maxIdle", attr.getMaxIdle())
                .addRawProperty("minIdle", attr.getMinIdle())
                .addRawProperty("maxWait", attr.getMaxWait())
                .addRawProperty("validationQuery", attr.getValidationQuery())
                .addRawProperty("testOnBorrow", attr.isTestOnBorrow())
                .addRawProperty("testOnReturn", attr.isTestOnReturn())
                .addRawProperty("testWhileIdle", attr.isTestWhileIdle())
                .addRawProperty("timeBetweenEvictionRunsMillis", attr.getTimeBetweenEvictionRunsMillis())
                .addRawProperty("numTestsPerEvictionRun", attr.getNumTestsPerEvictionRun())
                .addRawProperty("minEvictableIdleTimeMillis", attr.getMinEvictableIdleTimeMillis());

        return option;
    }

    public static CleanCapable generateShutdownJob(final String url) {
        return new CleanCapable() {
            @Override
            public void clean() {
                Connection connection = null;
                Statement statement = null;
                try {
                    // Loading the driver class registers it with DriverManager before
                    // getConnection is called.
                    Class.forName("com.fr.third.org.hsqldb.jdbcDriver");
                    connection = DriverManager.getConnection(url, "sa", "");
                    statement = connection.createStatement();
                    // Checked failures are logged rather than thrown, so a failed shutdown does
                    // not interrupt the caller's cleanup.
                    statement.executeUpdate("SHUTDOWN;");
                } catch (ClassNotFoundException e) {
                    FineLoggerFactory.getLogger().error("shutdown hsql failed,this may cause memory leak!");
                } catch (SQLException e) {
                    FineLoggerFactory.getLogger().error("shutdown hsql failed,this may cause memory leak!");
                } finally {
                    // Statement and connection are closed in separate try blocks, so a failure
                    // closing one still lets the other close.
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                    } catch (SQLException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (SQLException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        };
    }
}
