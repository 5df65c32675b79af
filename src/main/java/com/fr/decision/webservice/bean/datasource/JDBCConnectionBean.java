package com.fr.decision.webservice.bean.datasource;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * JDBC数据连接的内容
 */
public class JDBCConnectionBean extends BaseBean {

    private static final long serialVersionUID = 4215839916377208431L;

    private String connectionName;
    private String database;
    private String driver;
    private String url;
    private String user;
    private String password;
    private String schema;
    private String originalCharsetName;
    private String newCharsetName;
    private String creator;
    private DBCPConnectionPoolBean connectionPoolAttr = new DBCPConnectionPoolBean();
    private String authType;
    private String principal;
    private String keyPath;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public DBCPConnectionPoolBean getConnectionPoolAttr() {
        return connectionPoolAttr;
    }

    public void setConnectionPoolAttr(DBCPConnectionPoolBean connectionPoolAttr) {
        this.connectionPoolAttr = connectionPoolAttr;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public JDBCConnectionBean connectionName(String connectionName) {
        this.connectionName = connectionName;
        return this;
    }

    public JDBCConnectionBean database(String database) {
        this.database = database;
        return this;
    }

    public JDBCConnectionBean driver(String driver) {
        this.driver = driver;
        return this;
    }

    public JDBCConnectionBean url(String url) {
        this.url = url;
        return this;
    }

    public JDBCConnectionBean user(String user) {
        this.user = user;
        return this;
    }

    public JDBCConnectionBean password(String password) {
        this.password = password;
        return this;
    }

    public JDBCConnectionBean schema(String schema) {
        this.schema = schema;
        return this;
    }

    public JDBCConnectionBean originalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
        return this;
    }

    public JDBCConnectionBean newCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
        return this;
    }

    public JDBCConnectionBean creator(String creator) {
        this.creator = creator;
        return this;
    }

    public JDBCConnectionBean connectionPoolAttr(DBCPConnectionPoolBean connectionPoolAttr) {
        this.connectionPoolAttr = connectionPoolAttr;
        return this;
    }

    public JDBCConnectionBean authType(String authType) {
        this.authType = authType;
        return this;
    }

    public JDBCConnectionBean principal(String principal) {
        this.principal = principal;
        return this;
    }

    public JDBCConnectionBean keyPath(String keyPath) {
        this.keyPath = keyPath;
        return this;
    }
}
