// Stand-in for the product's core class com.fr.stable.db.option.DBOption: the connection settings of a database.
package com.fr.stable.db.option;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Connection settings of a database, kept as Hibernate properties: the driver, url, user,
 * password and dialect are the properties hibernate.connection.driver_class, .url, .username,
 * .password and hibernate.dialect, and any other property can be added raw (for example
 * hibernate.hbm2ddl.auto or hibernate.default_schema).
 */
public class DBOption {

    private static final String DRIVER_CLASS = "hibernate.connection.driver_class";
    private static final String URL = "hibernate.connection.url";
    private static final String USERNAME = "hibernate.connection.username";
    private static final String PASSWORD = "hibernate.connection.password";
    private static final String DIALECT_CLASS = "hibernate.dialect";

    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public DBOption() {
    }

    public String getDriverClass() {
        return getString(DRIVER_CLASS);
    }

    public DBOption driverClass(String driverClass) {
        put(DRIVER_CLASS, driverClass);
        return this;
    }

    public String getUrl() {
        return getString(URL);
    }

    public DBOption url(String url) {
        put(URL, url);
        return this;
    }

    public String getUsername() {
        return getString(USERNAME);
    }

    public DBOption username(String username) {
        put(USERNAME, username);
        return this;
    }

    public String getPassword() {
        return getString(PASSWORD);
    }

    public DBOption password(String password) {
        put(PASSWORD, password);
        return this;
    }

    public String getDialectClass() {
        return getString(DIALECT_CLASS);
    }

    public void setDialectClass(String dialectClass) {
        put(DIALECT_CLASS, dialectClass);
    }

    public DBOption dialectClass(String dialectClass) {
        setDialectClass(dialectClass);
        return this;
    }

    /**
     * Sets a property under its own name; a null value removes it.
     */
    public DBOption addRawProperty(String key, Object value) {
        put(key, value);
        return this;
    }

    public Object getRawProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    /**
     * All properties, values as text, as Hibernate reads them.
     */
    public Properties getProperties() {
        Properties result = new Properties();
        synchronized (properties) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                result.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public DBOption copy() {
        DBOption copy = new DBOption();
        synchronized (properties) {
            copy.properties.putAll(properties);
        }
        return copy;
    }

    private void put(String key, Object value) {
        if (key == null) {
            return;
        }
        synchronized (properties) {
            if (value == null) {
                properties.remove(key);
            } else {
                properties.put(key, value);
            }
        }
    }

    private String getString(String key) {
        Object value = getRawProperty(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String toString() {
        return "DBOption{driver=" + getDriverClass() + ", url=" + getUrl() + ", user=" + getUsername() + ", dialect=" + getDialectClass() + "}";
    }
}
