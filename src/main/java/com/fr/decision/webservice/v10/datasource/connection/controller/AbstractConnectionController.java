/*
 * Holds the connection write rules shared by both controllers. Update and delete first require
 * management authority. Once the processor factory reports success, authority records are adjusted
 * through abstract hooks that each subclass implements. Reads default to an empty array.
 */
package com.fr.decision.webservice.v10.datasource.connection.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.webservice.annotation.Lock;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.file.ConnectionConfig;
import com.fr.stable.AssistUtils;

public abstract class AbstractConnectionController implements ConnectionController {

    /**
     * These three types are granted to the user who adds or renames a connection, and cleared when
     * it is deleted or renamed away.
     */
    private static final AuthorityType[] TYPES = {
            ViewAuthorityType.TYPE,
            AuthorizeAuthorityType.TYPE,
            ConnectionManagementAuthorityType.TYPE};

    @Override
    public ConnectionInfoBean[] getConnections(String userId, String keyword) throws Exception {
        // Default for subclasses that do not override it. Both controllers shown here do override
        // it.
        return new ConnectionInfoBean[0];
    }

    @Override
    public void updateConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception {
        // 更新时，如果没有管理权限，抛出异常
        if (!hasManagementAuthority(userId, bean.getConnectionId())) {
            throw new NoPrivilegeException();
        }
        // Authority records change only when the factory returns true. A failed update leaves
        // every grant as it was.
        boolean success = ConnectionProcessorFactory.updateConnection(bean.getConnectionId(), bean);
        // Treats a differing id and name as a rename. With id "db1" and name "db2", grants are
        // cleared on "db1" and the three types are granted on "db2". If id and name are equal, no
        // authority changes.
        if (success && !AssistUtils.equals(bean.getConnectionId(), bean.getConnectionName())) {
            deleteConnectionAuthority(userId, bean.getConnectionId(), TYPES);
            // 更新管理员权限
            updateConnectionAuthority(userId, bean.getConnectionName(), TYPES);
        }

    }

    @Override
    @Lock(ConnectionConfig.class)
    public void addConnectionInfo(String userId, ConnectionInfoBean bean) throws Exception {
        // There is no management check on add. The creator receives all three types only if the
        // factory reports that the connection was added.
        if (ConnectionProcessorFactory.addConnection(bean)) {
            updateConnectionAuthority(userId, bean.getConnectionName(), TYPES);

        }
    }

    @Override
    public void deleteConnectionInfoByName(String userId, String name) throws Exception {
        // 删除时，如果没有管理权限，抛出异常
        if (!hasManagementAuthority(userId, name)) {
            throw new NoPrivilegeException();
        }
        // Grants are cleared only after a successful delete, so a failed delete keeps them.
        boolean success = ConnectionProcessorFactory.deleteConnection(name);
        if (success) {
            // 清除对应的权限信息
            deleteConnectionAuthority(userId, name, TYPES);
        }
    }

    /**
     * Grants the user every type in types on the named connection. It is called after a successful
     * add and after a rename.
     */
    public abstract void updateConnectionAuthority(String userId, String connectionName, AuthorityType[] types) throws Exception;

    /**
     * 删除条件包括详情
     *
     * @param userId 用户ID
     * @param connectionName 连接名
     * @param types 一组权限类型
     */
    public abstract void deleteConnectionAuthority(String userId, String connectionName, AuthorityType[] types) throws Exception;

    /**
     * 判断当前用户对目标连接是否有管理权限
     *
     * @param userId 用户ID
     * @param connectionName 连接名
     * @return true表示有权限，否则没有
     */
    public abstract boolean hasManagementAuthority(String userId, String connectionName) throws Exception;

}
