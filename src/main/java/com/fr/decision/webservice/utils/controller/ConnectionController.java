/*
 * Declares per-user operations on data connections. These list connections as ConnectionInfoBean
 * or JDBCConnectionBean arrays for an operator, optionally filtered by AuthorityType; add, update
 * and delete them; and test server data set privilege detail.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;

public interface ConnectionController {

    ConnectionInfoBean[] getConnections(String userId, String operator)throws Exception;

    ConnectionInfoBean[] getConnections(String userId, String operator, AuthorityType authorityType) throws Exception;

    JDBCConnectionBean[] getJDBCConnections(String userId, String operator, AuthorityType authorityType, boolean isAnalysis) throws Exception;

    void addConnectionInfo(String userId, ConnectionInfoBean connectionInfo) throws Exception;

    void updateConnectionInfo(String userId, ConnectionInfoBean connectionInfo) throws Exception;

    /**
     * Deletion is keyed by connection name alone, so the name is what implementations must match
     * on.
     */
    void deleteConnectionInfoByName(String userId, String connectionName) throws Exception;

    /**
     * Returns a yes/no answer for a user and AuthorityType rather than a list.
     */
    boolean doesServerDataSetHasPrivilegeDetail(String userId, AuthorityType authorityType) throws Exception;

}
