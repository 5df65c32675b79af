// Stand-in for the product's core class com.fr.config.FineDBDruidConnectionProvider: the connection pool Hibernate uses for the platform database.
package com.fr.config;

import com.fr.third.org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import com.fr.third.org.hibernate.service.UnknownUnwrapTypeException;
import com.fr.third.org.hibernate.service.spi.Configurable;
import com.fr.third.org.hibernate.service.spi.Stoppable;
import org.apache.commons.dbcp2.BasicDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * A Hibernate connection provider (named by hibernate.connection.provider_class) pooling the connections to the
 * platform database with Apache Commons DBCP 2. Reads the usual hibernate.connection.* settings and the pool
 * settings initialSize, maxActive, maxIdle, minIdle, maxWait, validationQuery, testOnBorrow, testOnReturn,
 * testWhileIdle, timeBetweenEvictionRunsMillis, numTestsPerEvictionRun and minEvictableIdleTimeMillis.
 */
public class FineDBDruidConnectionProvider implements ConnectionProvider, Configurable, Stoppable {

    private static final long serialVersionUID = 1L;

    private transient BasicDataSource dataSource;

    @Override
    public void configure(Map configurationValues) {
        BasicDataSource pool = new BasicDataSource();
        pool.setDriverClassName(text(configurationValues, "hibernate.connection.driver_class", null));
        pool.setUrl(text(configurationValues, "hibernate.connection.url", null));
        String user = text(configurationValues, "hibernate.connection.username", text(configurationValues, "hibernate.connection.user", null));
        if (user != null) {
            pool.setUsername(user);
        }
        String password = text(configurationValues, "hibernate.connection.password", null);
        if (password != null) {
            pool.setPassword(password);
        }
        pool.setDefaultAutoCommit(false);
        pool.setInitialSize(number(configurationValues, "initialSize", 0));
        pool.setMaxTotal(number(configurationValues, "maxActive", 50));
        pool.setMaxIdle(number(configurationValues, "maxIdle", 10));
        pool.setMinIdle(number(configurationValues, "minIdle", 0));
        pool.setMaxWaitMillis(number(configurationValues, "maxWait", 10000));
        String validationQuery = text(configurationValues, "validationQuery", null);
        if (validationQuery != null && !validationQuery.trim().isEmpty()) {
            pool.setValidationQuery(validationQuery);
        }
        pool.setTestOnBorrow(Boolean.parseBoolean(text(configurationValues, "testOnBorrow", "true")));
        pool.setTestOnReturn(Boolean.parseBoolean(text(configurationValues, "testOnReturn", "false")));
        pool.setTestWhileIdle(Boolean.parseBoolean(text(configurationValues, "testWhileIdle", "false")));
        pool.setTimeBetweenEvictionRunsMillis(number(configurationValues, "timeBetweenEvictionRunsMillis", -1));
        pool.setNumTestsPerEvictionRun(number(configurationValues, "numTestsPerEvictionRun", 3));
        pool.setMinEvictableIdleTimeMillis(number(configurationValues, "minEvictableIdleTimeMillis", 1800000));
        this.dataSource = pool;
    }

    private static String text(Map values, String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    private static int number(Map values, String key, int defaultValue) {
        String text = text(values, key, null);
        try {
            return text == null || text.trim().isEmpty() ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    public void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    @Override
    public boolean supportsAggressiveRelease() {
        return false;
    }

    @Override
    public boolean isUnwrappableAs(Class unwrapType) {
        return unwrapType.isInstance(this) || unwrapType.isInstance(dataSource);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> unwrapType) {
        if (unwrapType.isInstance(this)) {
            return (T) this;
        }
        if (unwrapType.isInstance(dataSource)) {
            return (T) dataSource;
        }
        throw new UnknownUnwrapTypeException(unwrapType);
    }

    @Override
    public void stop() {
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (SQLException ignore) {
                // closing a pool that failed to start
            }
        }
    }
}
