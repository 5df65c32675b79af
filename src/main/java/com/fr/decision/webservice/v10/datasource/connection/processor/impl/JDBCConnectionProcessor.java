/*
 * Converts JDBC connections between the web's JSON bean form, handled with Jackson, and the stored
 * JDBCDatabaseConnection. On the way in, it applies the stored password when the web sends the
 * mask and decrypts a real password otherwise. It also scales the pool's idle-eviction value and
 * switches on Kerberos when an auth type is given. On the way out, it masks the password unless
 * asked not to. Add and update first build the connection once only to check its validation query,
 * then hand the original bean to the base class, which converts it again and saves it. Testing
 * loads the driver class before the connection test runs.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.auth.AuthenticationType;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.DBCPConnectionPoolBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.exception.general.DriverNotFoundException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.file.ConnectionConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.DataSourceDriverLoaderUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDBCConnectionProcessor extends AbstractConnectionTypeProcessor {

    private JDBCConnectionProcessor() {
    }

    public static final JDBCConnectionProcessor KEY = new JDBCConnectionProcessor();
    /**
     * Reads beans in conversion and writes them for convertToData; the same instance serves every
     * call on KEY.
     */
    private ObjectMapper mapper = new ObjectMapper();
    public static final String CONNECTION_TYPE = "jdbc";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        List<Class<? extends Connection>> cons = new ArrayList<>();
        cons.add(JDBCDatabaseConnection.class);
        return cons;
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionBean) throws Exception {
        String oldName = connectionBean.getConnectionName();
        // Prefers the connection id over the name, so the stored password is looked up under the
        // entry being edited even when the bean is renaming it.
        if(StringUtils.isNotEmpty(connectionBean.getConnectionId())){
            oldName = connectionBean.getConnectionId();
        }
        return convertToJDBCConnection(oldName, connectionBean.getConnectionData());
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean connectionInfoBean =  new ConnectionInfoBean();
        // Passes false, so the data sent back to the web holds the fixed mask and not the stored
        // password.
        connectionInfoBean.setConnectionData(mapper.writeValueAsString(this.convertToJDBCConnectionBean(connection, false)));
        connectionInfoBean.setConnectionType(CONNECTION_TYPE);
        return connectionInfoBean;
    }

    @Override
    public boolean addConnection(ConnectionInfoBean connectionBean) throws Exception {
        // This conversion only feeds the validation-query check; the connection that is saved
        // comes from the base class converting the bean again.
        JDBCDatabaseConnection connection = convertToJDBCConnection(connectionBean.getConnectionName(), connectionBean.getConnectionData());
        // Rejects a pool validation query containing "create" or "insert" in any case; for example
        // "SELECT 1" passes and "Insert into t" is refused with SpecialCharProhibitException.
        if(checkValidationQuery(connection.getDbcpAttr().getValidationQuery())){
            throw new SpecialCharProhibitException();
        }
        return super.addConnection(connectionBean);
    }

    @Override
    public boolean updateConnection(String oldName, ConnectionInfoBean connectionBean) throws Exception {
        // Converted under the old name so a masked password resolves against the entry being
        // updated.
        JDBCDatabaseConnection connection = convertToJDBCConnection(oldName, connectionBean.getConnectionData());
        if(checkValidationQuery(connection.getDbcpAttr().getValidationQuery())){
            throw new SpecialCharProhibitException();
        }
        return super.updateConnection(oldName, connectionBean);
    }

    /**
     * Casts without checking, so it assumes a JDBCDatabaseConnection. When decryptPassword is true
     * the bean carries the stored password as the connection returns it.
     */
    public JDBCConnectionBean convertToJDBCConnectionBean(Connection connection, boolean decryptPassword) {
        JDBCDatabaseConnection jdbcConnection = (JDBCDatabaseConnection)connection;
        JDBCConnectionBean jdbcConnectionBean = new JDBCConnectionBean();
        DBCPConnectionPoolAttr poolAttr = new DBCPConnectionPoolAttr();
        try {
            // Pool attributes are cloned so the bean works on its own copy; if cloning is refused,
            // a default DBCPConnectionPoolAttr is used instead.
            poolAttr = (DBCPConnectionPoolAttr) jdbcConnection.getDbcpAttr().clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return jdbcConnectionBean.newCharsetName(jdbcConnection.getNewCharsetName())
                       .originalCharsetName(jdbcConnection.getOriginalCharsetName())
                       .database(jdbcConnection.getDatabase())
                       .user(jdbcConnection.getUser())
                       .driver(jdbcConnection.getDriver())
                       .password(decryptPassword ? jdbcConnection.getPassword() : "********")
                       .schema(jdbcConnection.getSchema())
                       .url(jdbcConnection.getURL())
                       .creator(jdbcConnection.getCreator())
                       .connectionPoolAttr(DBCPConnectionPoolBean.create(poolAttr))
                       .authType(jdbcConnection.getAuthentication().type() == AuthenticationType.KERBEROS ? "kerberos" : "")
                       .principal(jdbcConnection.getAuthentication().type() == AuthenticationType.KERBEROS ? ((KerberosAuthentication) jdbcConnection.getAuthentication()).getPrincipal() : "")
                       .keyPath(jdbcConnection.getAuthentication().type() == AuthenticationType.KERBEROS ? ((KerberosAuthentication) jdbcConnection.getAuthentication()).getKeyPath() : "");
    }

    @Override
    public void testConnection(Connection connection) throws Exception {
        try {
            // 验证 driver 是否可用
            JDBCDatabaseConnection jdbcDatabaseConnection = (JDBCDatabaseConnection) connection;
            // A data-source-specific class loader is tried first, based on the database and URL.
            // When it returns null, the driver is loaded through Class.forName.
            ClassLoader classLoader = DataSourceDriverLoaderUtils.getClassLoader(jdbcDatabaseConnection.getDatabase(), jdbcDatabaseConnection.getURL());
            if (classLoader != null) {
                classLoader.loadClass(connection.getDriver());
            } else {
                Class.forName(connection.getDriver());
            }
        } catch (Exception e) {
            // A failure caused by a missing driver becomes DriverNotFoundException; any other
            // failure is rethrown unchanged. Either way, the live connection test below is
            // skipped.
            if (WebServiceUtils.lackDriver(e, connection.getDriver())) {
                throw new DriverNotFoundException();
            } else {
                throw e;
            }
        }
        connection.testConnection();
    }

    @Override
    public String[] getSchema(Connection connection) throws Exception {
        // Schemas are read only for connections that report having them, otherwise the result is
        // an empty array.
        if (connection.hasSchema()) {
           return DataCoreUtils.getDatabaseSchema(connection);
        }else {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
    }

    private JDBCDatabaseConnection convertToJDBCConnection(String oldName, String connectionData) throws Exception {
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection();
        JDBCConnectionBean jdbcConnectionBean = mapper.readValue(connectionData, JDBCConnectionBean.class);
        // The given name goes into the parsed bean, so the password lookup below uses that name
        // and not one sent in the JSON.
        if(StringUtils.isNotEmpty(oldName)){
            jdbcConnectionBean.setConnectionName(oldName);
        }
        DBCPConnectionPoolAttr connectionPoolAttr = new DBCPConnectionPoolAttr();
        // Copies matching pool properties first; the idle-eviction value is then overwritten with
        // the bean's value times 1000, so 1800 becomes 1800000.
        BeanUtils.copyProperties(jdbcConnectionBean.getConnectionPoolAttr(), connectionPoolAttr);
        connectionPoolAttr.setMinEvictableIdleTimeMillis(jdbcConnectionBean.getConnectionPoolAttr().getMinEvictableIdleTimeMillis()*1000);

        connection.setDatabase(jdbcConnectionBean.getDatabase());
        connection.setSchema(jdbcConnectionBean.getSchema());
        connection.setDriver(jdbcConnectionBean.getDriver());
        connection.setURL(jdbcConnectionBean.getUrl());
        connection.setOriginalCharsetName(jdbcConnectionBean.getOriginalCharsetName());
        connection.setNewCharsetName(jdbcConnectionBean.getNewCharsetName());
        connection.setCreator(jdbcConnectionBean.getCreator());
        connection.setDbcpAttr(connectionPoolAttr);
        // Any non-empty auth type switches to Kerberos with the bean's principal and key path; the
        // actual text of the type is not compared.
        if(StringUtils.isNotEmpty(jdbcConnectionBean.getAuthType())){
            connection.setAuthentication(new KerberosAuthentication(jdbcConnectionBean.getPrincipal(), jdbcConnectionBean.getKeyPath()));
        }

        connection.setUser(jdbcConnectionBean.getUser());
        connection.setPassword(getConnectionPassword(jdbcConnectionBean.getConnectionName(), jdbcConnectionBean.getPassword()));
        return connection;
    }

    private boolean checkValidationQuery(String validationQuery) {
        // Null and empty queries pass; the lowercase copy makes the match ignore case.
        if(StringUtils.isNotEmpty(validationQuery)){
            String value = validationQuery.toLowerCase();
            return value.contains("create") || value.contains("insert");
        }else {
            return false;
        }
    }

    /**
     * web端传给了我们密码的掩码，无法直接保存，需要取已有连接的密码
     *
     * @param pwd web传回的密码
     * @return 可以正常保存的密码
     */
    private String getConnectionPassword(String connectionName, String pwd) {
        // When the web sends the mask and a name is known, the stored password is reused if that
        // name holds a JDBC connection. If there is no name or the stored entry is not JDBC, the
        // mask itself is returned. Any other value is taken as transmission-encrypted and
        // decrypted.
        if (WebServiceUtils.isDefaultPassword(pwd)) {
            if (StringUtils.isNotEmpty(connectionName)) {
                final Connection connector = ConnectionConfig.getInstance().getConnection(connectionName);
                return connector instanceof JDBCDatabaseConnection ? ((JDBCDatabaseConnection) connector).getPassword() : pwd;
            }
            return pwd;
        } else {
            return TransmissionTool.decrypt(pwd);
        }
    }

}
