/*
 * Serves connection lists and authority changes for ordinary users, working from their connection
 * authority records rather than the full config. Each listing returns an empty array when the
 * data-connection authority switch is off. Otherwise it fetches the user's ConnectionAuthority
 * rows, limited to the currently configured ids plus server-data-set, and keeps the rows that have
 * an ACCEPT detail of the wanted type. It then builds beans from ConnectionConfig. Writes set or
 * clear a per-user authority value for each type given.
 */
package com.fr.decision.webservice.v10.datasource.connection.controller;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.JDBCConnectionProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 除超级工号外的普通工号维护连接的类
 */
public class CommonConnectionController extends AbstractConnectionController {

    /**
     * Shared instance. The private constructor keeps it the only one.
     */
    public static final CommonConnectionController KEY = new CommonConnectionController();

    private CommonConnectionController() {
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword) throws Exception {

        // With the switch off, ordinary users see no connections at all.
        if (!AuthorityService.getInstance().getAuthorityConfig().isDataConnectAuth()) {
            return new ConnectionInfoBean[0];
        }

        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class)
                .findByUser(userId, createConnectionsCondition());
        // This overload always filters on view authority.
        List<ConnectionAuthority> filterAuthorities = filterAuthoritiesWithAuthorityType(ViewAuthorityType.TYPE, connectionAuthorities);
        LinkedList<ConnectionInfoBean> beans = new LinkedList<ConnectionInfoBean>();

        for (ConnectionAuthority connectionAuthority : filterAuthorities) {
            //内置数据集需要单独处理
            String connectionName = connectionAuthority.getConnectionName();
            // Skipped here, although the typed overload below adds a bean for it.
            if ("server-data-set".equals(connectionName)) {
                continue;
            } else {
                Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
                ConnectionInfoBean bean = ConnectionProcessorFactory.createConnectionInfoBean(connectionName, connection);
                List<AuthorityDetail> details = connectionAuthority.getAuthorityDetailList();
                // Only this overload attaches the privilege details to each bean.
                List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(details);
                bean.setPrivilegeDetailBeanList(privilegeDetailBeans);
                // addFirst reverses the order: filtered rows [A, B, C] give the result [C, B, A].
                beans.addFirst(bean);
            }
        }
        return beans.toArray(new ConnectionInfoBean[0]);
    }

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword, AuthorityType authorityType) throws Exception {

        if (!AuthorityService.getInstance().getAuthorityConfig().isDataConnectAuth()) {
            return new ConnectionInfoBean[0];
        }
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class)
                .findByUser(userId, createConnectionsCondition());
        List<ConnectionAuthority> filterAuthorities = filterAuthoritiesWithAuthorityType(authorityType, connectionAuthorities);
        LinkedList<ConnectionInfoBean> beans = new LinkedList<ConnectionInfoBean>();
        ConnectionInfoBean serverDataSet;
        for (ConnectionAuthority connectionAuthority : filterAuthorities) {
            // server-data-set gets a bare bean with only its id and name set, and is not looked up
            // in ConnectionConfig.
            if ("server-data-set".equals(connectionAuthority.getConnectionName())) {
                serverDataSet = new ConnectionInfoBean();
                serverDataSet.setConnectionId("server-data-set");
                serverDataSet.setConnectionName("server-data-set");
                // Added at the tail while the other beans go to the head. For rows [A,
                // server-data-set, B] the result is [B, A, server-data-set].
                beans.add(serverDataSet);
                continue;
            }
            Connection connection = ConnectionConfig.getInstance().getConnection(connectionAuthority.getConnectionName());

            ConnectionInfoBean bean = ConnectionProcessorFactory.createConnectionInfoBean(connectionAuthority.getConnectionName(), connection);
            beans.addFirst(bean);
        }
        return beans.toArray(new ConnectionInfoBean[0]);
    }

    @Override
    public JDBCConnectionBean[] getJDBCConnections(String userId, String keyword, AuthorityType authorityType, boolean withPassword) throws Exception {

        if (!AuthorityService.getInstance().getAuthorityConfig().isDataConnectAuth()) {
            return new JDBCConnectionBean[0];
        }
        LinkedList<JDBCConnectionBean> beans = new LinkedList<JDBCConnectionBean>();
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance()
                .getAuthorityController(ConnectionAuthorityController.class)
                .findByUser(userId, createInQueryCondition());
        List<ConnectionAuthority> filterAuthorities = filterAuthoritiesWithAuthorityType(authorityType, connectionAuthorities);
        for (ConnectionAuthority connectionAuthority : filterAuthorities) {
            Connection connection = ConnectionConfig.getInstance().getConnection(connectionAuthority.getConnectionName());
            // Rows whose name no longer resolves to a configured connection are skipped.
            if (connection == null) {
                continue;
            }
            // Matches on the exact runtime class against the processor's accepted classes, so a
            // subclass counts only if its own class is in that collection.
            if (JDBCConnectionProcessor.KEY.acceptConnections().contains(connection.getClass())) {

                // The bean's name comes from the authority row. addFirst reverses the order, as in
                // the listings above.
                beans.addFirst(JDBCConnectionProcessor.KEY.convertToJDBCConnectionBean(connection, withPassword)
                        .connectionName(connectionAuthority.getConnectionName()));
            }
        }
        return beans.toArray(new JDBCConnectionBean[0]);
    }

    @Override
    public boolean doesServerDataSetHasPrivilegeDetail(String userId, AuthorityType authorityType) throws Exception {
        // Checks the user's authority of the given type on the server-data-set entry.
        return AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class).doesUserHaveAuthority(userId, "server-data-set", authorityType);
    }

    @Override
    public boolean hasManagementAuthority(String userId, String connectionName) throws Exception {
        // Only the connection management type counts here. View or authorize grants do not.
        return AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                doesUserHaveAuthority(userId, connectionName, ConnectionManagementAuthorityType.TYPE);
    }

    @Override
    public void updateConnectionAuthority(String userId, String connectionId, AuthorityType[] types) throws Exception {
        // Makes one ACCEPT write per type, so the types array {view, authorize, management}
        // produces three calls.
        for (AuthorityType type : types) {
            AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                    .setUserAuthorityValue(userId, AuthorityValue.ACCEPT, connectionId, type);
        }
    }

    @Override
    public void deleteConnectionAuthority(String userId, String connectionName, AuthorityType[] types) throws Exception {
        for (AuthorityType type : types) {
            // Clears the user's value for each type on this connection, one call per type.
            AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                    .clearUserAuthorityValue(userId, connectionName, type);
        }
    }


    /**
     * Keeps, in input order, each authority that has a detail with both this type and ACCEPT. Both
     * are compared with ==. The break adds each authority at most once, even when several details
     * match.
     */
    private List<ConnectionAuthority> filterAuthoritiesWithAuthorityType(AuthorityType authorityType, List<ConnectionAuthority> originAuthorities) {
        List<ConnectionAuthority> filteredAuthorities = new ArrayList<ConnectionAuthority>();
        for (ConnectionAuthority authority : originAuthorities) {
            List<AuthorityDetail> details = authority.getAuthorityDetailList();
            for (AuthorityDetail detail : details) {
                if (authorityType == detail.getAuthorityType() && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    filteredAuthorities.add(authority);
                    break;
                }
            }
        }
        return filteredAuthorities;
    }

    /**
     * server-data-set is added even though it is not a JDBC key. The HashSet drops any duplicate
     * id.
     */
    private QueryCondition createInQueryCondition() {
        Set<String> ids = new HashSet<String>();
        ids.addAll(ConnectionConfig.getInstance().getDesignateConnections(JDBCDatabaseConnection.class).keySet());
        ids.add("server-data-set");
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids));
    }

    /**
     * Covers every configured connection plus server-data-set, matched against the "id" field of
     * authority rows.
     */
    private QueryCondition createConnectionsCondition() {
        Set<String> ids = new HashSet<String>();
        ids.addAll(ConnectionConfig.getInstance().getConnections().keySet());
        ids.add("server-data-set");
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids));
    }
}
