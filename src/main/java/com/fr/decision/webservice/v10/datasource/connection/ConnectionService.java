/*
 * Entry point for data connection operations. Add, delete and update go to the per-user connection
 * controller from ControllerFactory, and after each returns normally an operation record is
 * submitted through MetricRegistry. Reads go to the same controller and come back as arrays or
 * lists. A separate edit-lock flow tracks who is editing a connection: openConnection stores a
 * ConnectionStatus in the shared connection edit service while holding a cluster lock, and
 * shutdownConnection or shutdownConnectionByClient remove it later. Pool info is read directly
 * from the configured connection.
 */
package com.fr.decision.webservice.v10.datasource.connection;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.info.PoolInfo;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.config.Proxys;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.connection.ConnectionStatus;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.exception.general.ConnectionNotExistException;
import com.fr.decision.webservice.exception.general.ConnectionUnderEditException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.file.ConnectionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;

import java.util.List;

public class ConnectionService {

    /**
     * Marked volatile so that, under double-checked locking, other threads never see a reference
     * to a proxy that is not fully built.
     */
    private static volatile ConnectionService instance = null;

    /**
     * Creates one instance lazily, wrapped by Proxys.getProxy. The second null check inside the
     * class lock stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static ConnectionService getInstance() {
        if (instance == null) {
            synchronized (ConnectionService.class) {
                if (instance == null) {
                    instance = Proxys.getProxy(new ConnectionService());
                }
            }
        }
        return instance;
    }



    public void addConnection(String userId, ConnectionInfoBean bean) throws Exception {
        // If the controller throws, for example for a missing privilege, the exception propagates
        // and no operation record is written.
        ControllerFactory.getInstance().getConnectionController(userId).addConnectionInfo(userId, bean);
        createOperateMessage(bean.getConnectionName(), "Dec-Log_Add");
    }



    public void deleteConnection(String userId, String connectionName) throws Exception {
        ControllerFactory.getInstance().getConnectionController(userId).deleteConnectionInfoByName(userId, connectionName);
        createOperateMessage(connectionName, "Dec-Log_Delete");
    }



    public void updateConnection(String userId, ConnectionInfoBean bean) throws Exception {
        ControllerFactory.getInstance().getConnectionController(userId).updateConnectionInfo(userId, bean);
        // The operation record uses the bean's connection id rather than its connection name.
        createOperateMessage(bean.getConnectionId(), "Dec-Log_Update");
    }



    public String[] testConnection(String userId, ConnectionInfoBean bean) throws Exception {
        // The bean goes straight to the processor factory, and the factory's string array is
        // returned unchanged.
        return ConnectionProcessorFactory.testConnectionWithSchemaReturn(bean);
    }


    
    public ConnectionInfoBean[] getConnections(String currentUserId) throws Exception {
        // Passes an empty keyword, so results depend only on the user's controller.
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "");
    }



    public ConnectionInfoBean[] getConnections(String currentUserId, int authorityType) throws Exception {
        // The caller's integer is turned into an AuthorityType with AuthorityType.fromInteger
        // before the controller filters on it.
        return ControllerFactory.getInstance().getConnectionController(currentUserId).getConnections(currentUserId, "", AuthorityType.fromInteger(authorityType));
    }



    public List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId) throws Exception {
        // Uses view authority and passes false for withPassword.
        JDBCConnectionBean[] JDBCConnectionBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getJDBCConnections(currentUserId, "", ViewAuthorityType.TYPE, false);
        return ArrayUtils.toList(JDBCConnectionBeans);
    }

    
    public List<JDBCConnectionBean> getJDBCDatabaseConnections(String currentUserId, int authorityType) throws Exception {
        JDBCConnectionBean[] JDBCConnectionBeans = ControllerFactory.getInstance().getConnectionController(currentUserId).getJDBCConnections(currentUserId, "", AuthorityType.fromInteger(authorityType), false);
        return ArrayUtils.toList(JDBCConnectionBeans);
    }

    /**
     * Records the given user as the editor of a connection. It throws if the connection is not
     * configured or if any editor is already recorded, even when that editor is the same user.
     */
    public ConnectionStatus openConnection(String userName, String connectionId, String clientId) throws Exception {
        //锁
        ClusterLock clusterLock = ClusterBridge.getLockFactory().get(connectionId);
        try {
            clusterLock.lock();
            Connection connection = ConnectionConfig.getInstance().getConnection(connectionId);
            if (connection == null) {
                throw new ConnectionNotExistException();
            }

            ConnectionStatus status = new ConnectionStatus();
            // Any existing status blocks the open, and the holder's name is passed into the
            // exception.
            ConnectionStatus old = (ConnectionStatus) DecisionStatusService.connectionEditService().get(connectionId);
            if (old != null) {
                throw new ConnectionUnderEditException(old.getLockedBy());
            }

            status.setLockedBy(userName);
            status.setConnectionId(connectionId);

            // The clientId is stored as an alias, which lets shutdownConnectionByClient drop this
            // entry by client id alone.
            DecisionStatusService.connectionEditService().put(connectionId, status, new String[]{clientId});
            return status;
        } catch (Exception e) {
            // The exception is logged and then rethrown unchanged, so callers still receive
            // ConnectionNotExistException or ConnectionUnderEditException.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        } finally {
            // Runs on success and on every exception path, so the cluster lock is never held after
            // the method returns.
            clusterLock.unlock();
        }
    }

    /**
     * Only the recorded holder can release the edit lock. A missing status, or a call from a
     * different user, returns silently without changing anything.
     */
    public void shutdownConnection(String userName, String connectionName) throws Exception {
        ConnectionStatus connectionStatus = (ConnectionStatus) DecisionStatusService.connectionEditService().get(connectionName);
        if (connectionStatus == null || !ComparatorUtils.equals(userName, connectionStatus.getLockedBy())) {
            return;
        }
        DecisionStatusService.connectionEditService().delete(connectionName);
    }

    public PoolInfo getConnectionPoolInfo(String connectionName){
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        // instanceof is false for null, so a connection that is not configured also gets an empty
        // PoolInfo, as any non-JDBC connection does.
        if(!(connection instanceof JDBCDatabaseConnection)){
            return new PoolInfo();
        }
        JDBCDatabaseConnection databaseConnection = (JDBCDatabaseConnection)connection;
        return databaseConnection.getPoolInfo();

    }
    

    public void shutdownConnectionByClient(String clientId) throws Exception{
        // Removes the edit status entries registered under this client id as their alias.
        DecisionStatusService.connectionEditService().deleteAlias(clientId);
    }


    private void createOperateMessage(String connectionName, String operation){
        // The same module key is passed as both of the first two arguments of the operation
        // record.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Data_Connection", "Dec-Data_Connection", connectionName, operation));
    }
}
