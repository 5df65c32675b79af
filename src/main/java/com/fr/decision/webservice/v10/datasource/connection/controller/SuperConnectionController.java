/*
 * Serves connection lists for the super user directly from ConnectionConfig, with no authority
 * lookup. Every configured connection, or every JDBC one, is turned into a bean, and the list is
 * reversed. The authority hooks do nothing and both checks return true, so the shared write rules
 * in the base class never refuse this user.
 */
package com.fr.decision.webservice.v10.datasource.connection.controller;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDBCConnectionProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 超级工号使用的维护连接的类
 */
public class SuperConnectionController extends AbstractConnectionController {


    /**
     * Shared instance. The private constructor keeps it the only one.
     */
    public static final SuperConnectionController KEY = new SuperConnectionController();

    private SuperConnectionController() {
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword) throws Exception {
        List<ConnectionInfoBean> beans = new ArrayList<ConnectionInfoBean>();
        Map<String, Connection> connectionMap = ConnectionConfig.getInstance().getConnections();
        for (Map.Entry<String, Connection> entry : connectionMap.entrySet()) {
            ConnectionInfoBean bean = ConnectionProcessorFactory.createConnectionInfoBean(entry.getKey(), entry.getValue());
            beans.add(bean);
        }
        // Reverses the map's iteration order: entries A, B, C give [C, B, A].
        Collections.reverse(beans);
        return beans.toArray(new ConnectionInfoBean[0]);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword, AuthorityType authorityType) throws Exception {
        // authorityType is not consulted. The full list is returned with server-data-set appended
        // last, so [C, B, A] becomes [C, B, A, server-data-set].
        ConnectionInfoBean[] connections = getConnections(userId, keyword);

        ConnectionInfoBean serverDataSet = new ConnectionInfoBean();
        serverDataSet.setConnectionId("server-data-set");
        serverDataSet.setConnectionName("server-data-set");
        return (ConnectionInfoBean[]) ArrayUtils.add(connections, serverDataSet);
    }

    @Override
    public JDBCConnectionBean[] getJDBCConnections(String userId, String keyword, AuthorityType authorityType, boolean withPassword) throws Exception {
        List<JDBCConnectionBean> beans = new ArrayList<JDBCConnectionBean>();
        Map<String, JDBCDatabaseConnection> connectionMap = ConnectionConfig.getInstance().getDesignateConnections(JDBCDatabaseConnection.class);
        for (Map.Entry<String, JDBCDatabaseConnection> entry : connectionMap.entrySet()) {
            // The bean's name comes from the config map key. The list is reversed below, as in
            // getConnections.
            beans.add(JDBCConnectionProcessor.KEY.convertToJDBCConnectionBean(entry.getValue(), withPassword).connectionName(entry.getKey()));
        }
        Collections.reverse(beans);
        return beans.toArray(new JDBCConnectionBean[0]);
    }

    /**
     * No-op, so adds and renames by this user write no authority records.
     */
    @Override
    public void updateConnectionAuthority(String userId, String connectionId, AuthorityType[] types) throws Exception {
        //do nothing
    }

    @Override
    public void deleteConnectionAuthority(String userId, String connectionName, AuthorityType[] types) throws Exception {
        //do nothing
    }

    @Override
    public boolean doesServerDataSetHasPrivilegeDetail(String userId, AuthorityType authorityType) throws Exception {
        // Returns true for any authority type.
        return true;
    }

    @Override
    public boolean hasManagementAuthority(String userId, String connectionId) throws Exception {
        // Always true, so update and delete in the base class never throw NoPrivilegeException for
        // this user.
        return true;
    }

}
