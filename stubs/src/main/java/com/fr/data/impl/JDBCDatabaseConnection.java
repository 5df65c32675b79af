// Stand-in for the product's core class com.fr.data.impl.JDBCDatabaseConnection: a data connection through a JDBC driver, with a pool.
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.info.PoolInfo;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;
import org.apache.commons.dbcp2.BasicDataSource;

import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A data connection through a JDBC driver: driver class, URL, user and password, the kind of database (which
 * picks a driver folder, see {@link DataSourceDriverLoaderUtils}), a default schema, the pool settings and an
 * optional Kerberos authentication. Connections for data sets come from an Apache Commons DBCP 2 pool made
 * per set of settings; a test opens a connection of its own.
 */
public class JDBCDatabaseConnection extends Connection {

    private static final long serialVersionUID = 1L;
    private static final Map<String, BasicDataSource> POOLS = new ConcurrentHashMap<String, BasicDataSource>();

    private Conf<String> driver = Holders.simple("");
    private Conf<String> url = Holders.simple("");
    private Conf<String> user = Holders.simple("");
    private Conf<String> password = Holders.simple("");
    private Conf<String> database = Holders.simple("");
    private Conf<String> schema = Holders.simple("");
    private Conf<DBCPConnectionPoolAttr> dbcpAttr = Holders.obj(new DBCPConnectionPoolAttr(), DBCPConnectionPoolAttr.class);
    private Conf<Authentication> authentication = Holders.obj(new Authentication(), Authentication.class);

    public JDBCDatabaseConnection() {
    }

    JDBCDatabaseConnection(String driver, String url, String user, String password, DBCPConnectionPoolAttr attr) {
        setDriver(driver);
        setURL(url);
        setUser(user);
        setPassword(password);
        setDbcpAttr(attr);
    }

    @Override
    public String getDriver() {
        return driver.get();
    }

    public void setDriver(String driver) {
        this.driver.set(driver == null ? "" : driver.trim());
    }

    public String getURL() {
        return url.get();
    }

    public void setURL(String url) {
        this.url.set(url == null ? "" : url.trim());
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String user) {
        this.user.set(user == null ? "" : user);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password == null ? "" : password);
    }

    /**
     * @return the kind of database, as the administrator chose it (e.g. MySQL, Oracle)
     */
    public String getDatabase() {
        return database.get();
    }

    public void setDatabase(String database) {
        this.database.set(database == null ? "" : database);
    }

    public String getSchema() {
        return schema.get();
    }

    public void setSchema(String schema) {
        this.schema.set(schema == null ? "" : schema);
    }

    public DBCPConnectionPoolAttr getDbcpAttr() {
        return dbcpAttr.get();
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr.set(dbcpAttr == null ? new DBCPConnectionPoolAttr() : dbcpAttr);
    }

    public Authentication getAuthentication() {
        return authentication.get();
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication.set(authentication == null ? new Authentication() : authentication);
    }

    private ClassLoader driverLoader() {
        ClassLoader loader = DataSourceDriverLoaderUtils.getClassLoader(getDatabase(), getURL());
        if (loader != null) {
            return loader;
        }
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : JDBCDatabaseConnection.class.getClassLoader();
    }

    private <T> T asUser(java.security.PrivilegedExceptionAction<T> action) throws Exception {
        Authentication auth = getAuthentication();
        if (auth != null && auth.type() == AuthenticationType.KERBEROS) {
            return ((KerberosAuthentication) auth).doAs(action);
        }
        return action.run();
    }

    @Override
    protected java.sql.Connection connect() throws Exception {
        final Driver jdbcDriver = (Driver) Class.forName(getDriver(), true, driverLoader()).getDeclaredConstructor().newInstance();
        final Properties properties = new Properties();
        if (!getUser().isEmpty()) {
            properties.setProperty("user", getUser());
        }
        if (!getPassword().isEmpty()) {
            properties.setProperty("password", getPassword());
        }
        java.sql.Connection connection = asUser(() -> jdbcDriver.connect(getURL(), properties));
        if (connection == null) {
            throw new SQLException("The driver " + getDriver() + " does not accept the URL " + getURL());
        }
        applySchema(connection);
        return connection;
    }

    private void applySchema(java.sql.Connection connection) {
        if (!getSchema().isEmpty()) {
            try {
                connection.setSchema(getSchema());
            } catch (SQLException | AbstractMethodError e) {
                FineLoggerFactory.getLogger().debug("Schema " + getSchema() + " not set: " + e.getMessage());
            }
        }
    }

    /**
     * A test runs the pool's validation query when one is set, else asks the driver.
     */
    @Override
    protected void validate(java.sql.Connection connection) throws Exception {
        String query = getDbcpAttr().getValidationQuery();
        if (query == null || query.trim().isEmpty()) {
            super.validate(connection);
            return;
        }
        Statement statement = connection.createStatement();
        try {
            statement.execute(query);
        } finally {
            statement.close();
        }
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        final BasicDataSource pool = pool();
        java.sql.Connection connection = asUser(pool::getConnection);
        applySchema(connection);
        return connection;
    }

    /**
     * @return the state of this connection's pool (see {@link PoolInfo}: it carries none here)
     */
    public PoolInfo getPoolInfo() {
        return new PoolInfo();
    }

    private String poolKey() {
        DBCPConnectionPoolAttr a = getDbcpAttr();
        Authentication auth = getAuthentication();
        String authKey = auth instanceof KerberosAuthentication
                ? ((KerberosAuthentication) auth).getPrincipal() + "@" + ((KerberosAuthentication) auth).getKeyPath() : "";
        return getDriver() + "|" + getURL() + "|" + getUser() + "|" + getPassword().hashCode() + "|" + getDatabase() + "|" + authKey
                + "|" + a.getInitialSize() + "|" + a.getMaxActive() + "|" + a.getMaxIdle() + "|" + a.getMinIdle() + "|" + a.getMaxWait()
                + "|" + a.getValidationQuery() + "|" + a.isTestOnBorrow() + "|" + a.isTestOnReturn() + "|" + a.isTestWhileIdle()
                + "|" + a.getTimeBetweenEvictionRunsMillis() + "|" + a.getNumTestsPerEvictionRun() + "|" + a.getMinEvictableIdleTimeMillis();
    }

    private BasicDataSource pool() {
        String key = poolKey();
        BasicDataSource pool = POOLS.get(key);
        if (pool != null) {
            return pool;
        }
        synchronized (POOLS) {
            pool = POOLS.get(key);
            if (pool == null) {
                closeUnusedPools();
                pool = newPool();
                POOLS.put(key, pool);
            }
            return pool;
        }
    }

    private BasicDataSource newPool() {
        DBCPConnectionPoolAttr a = getDbcpAttr();
        BasicDataSource pool = new BasicDataSource();
        pool.setDriverClassLoader(driverLoader());
        pool.setDriverClassName(getDriver());
        pool.setUrl(getURL());
        if (!getUser().isEmpty()) {
            pool.setUsername(getUser());
        }
        if (!getPassword().isEmpty()) {
            pool.setPassword(getPassword());
        }
        pool.setInitialSize(Math.max(0, a.getInitialSize()));
        pool.setMaxTotal(a.getMaxActive());
        pool.setMaxIdle(a.getMaxIdle());
        pool.setMinIdle(Math.max(0, a.getMinIdle()));
        pool.setMaxWaitMillis(a.getMaxWait());
        if (a.getValidationQuery() != null && !a.getValidationQuery().trim().isEmpty()) {
            pool.setValidationQuery(a.getValidationQuery());
        }
        pool.setTestOnBorrow(a.isTestOnBorrow());
        pool.setTestOnReturn(a.isTestOnReturn());
        pool.setTestWhileIdle(a.isTestWhileIdle());
        pool.setTimeBetweenEvictionRunsMillis(a.getTimeBetweenEvictionRunsMillis());
        pool.setNumTestsPerEvictionRun(a.getNumTestsPerEvictionRun());
        pool.setMinEvictableIdleTimeMillis(a.getMinEvictableIdleTimeMillis());
        return pool;
    }

    /**
     * Closes the idle pools of settings no stored connection has any more (a changed or removed connection).
     */
    private static void closeUnusedPools() {
        Set<String> used = new HashSet<String>();
        for (Connection connection : ConnectionConfig.getInstance().getConnections().values()) {
            if (connection instanceof JDBCDatabaseConnection) {
                used.add(((JDBCDatabaseConnection) connection).poolKey());
            }
        }
        for (Iterator<Map.Entry<String, BasicDataSource>> it = POOLS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, BasicDataSource> entry = it.next();
            if (!used.contains(entry.getKey()) && entry.getValue().getNumActive() == 0) {
                it.remove();
                try {
                    entry.getValue().close();
                } catch (SQLException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
