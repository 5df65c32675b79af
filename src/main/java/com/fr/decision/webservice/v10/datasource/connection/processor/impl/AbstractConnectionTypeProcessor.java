/*
 * Holds the add, update, delete and test logic that all connection processors share, leaving
 * parsing and type lists to subclasses. Adding and updating follow the same path: check the name,
 * turn the bean into a Connection through the subclass's convertToConnection, stamp the bean's
 * creator on it, then change the shared ConnectionConfig inside a Configurations.update worker.
 * The boolean that update returns is passed back to the caller. Subclasses that override add or
 * update do their own checks first and then call these versions.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.datasource.connection.processor.ConnectionTypeProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.stable.ArrayUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Map;

/**
 * 抽象类，实现了部分共通的处理逻辑
 */
public abstract class AbstractConnectionTypeProcessor implements ConnectionTypeProcessor {
    /**
     * 测试链接
     *
     * @param connection Connection对象
     */
    @Override
    public void testConnection(Connection connection) throws Exception {
        // Default test just asks the connection to check itself; the JDBC processor overrides this
        // to verify the driver class first.
        connection.testConnection();
    }

    /**
     * 获取链接schema
     *
     * @param connection Connection对象
     * @return schema列表
     */
    @Override
    public String[] getSchema(Connection connection) throws Exception {
        // Types that don't override this report no schemas, so the factory's test-and-list call
        // gives them an empty array.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 添加connection
     *
     * @param connectionBean ConnectionInfoBean对象
     * @return result 添加是否成功
     */
    @Override
    public boolean addConnection(final ConnectionInfoBean connectionBean) throws Exception {
        // Runs before conversion, so a taken name fails with DuplicatedNameException before the
        // bean is parsed or the config is touched.
        checkDuplicateName(connectionBean.getConnectionName());
        final Connection connection = convertToConnection(connectionBean);
        // The bean's creator replaces whatever the conversion set, so the stored connection
        // carries the creator the caller sent.
        connection.setCreator(connectionBean.getCreator());
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection(connectionBean.getConnectionName(), connection);
            }
        });
    }

    /**
     * 更新connection
     *
     * @param oldName        要更新的connection名称
     * @param connectionBean ConnectionInfoBean对象
     * @return result 更新是否成功
     */
    @Override
    public boolean updateConnection(final String oldName, final ConnectionInfoBean connectionBean) throws Exception {
        // The name check runs only on a rename; saving "a" as "a" keeps its own entry, while
        // renaming "a" to "b" fails if "b" already exists.
        if (!ComparatorUtils.equals(oldName, connectionBean.getConnectionName())) {
            checkDuplicateName(connectionBean.getConnectionName());
        }
        final Connection connection = convertToConnection(connectionBean);
        connection.setCreator(connectionBean.getCreator());
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run()  {
                // Removing the old name and then adding the new one in the same worker gives a
                // rename when the names differ and a replace when they match.
                ConnectionConfig.getInstance().removeConnection(oldName);
                ConnectionConfig.getInstance().addConnection(connectionBean.getConnectionName(), connection);
            }
        });
    }

    /**
     * 删除connection
     *
     * @param connectionName 要删除的connection名称
     * @return 删除是否成功
     */
    @Override
    public boolean deleteConnection(final String connectionName) {
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().removeConnection(connectionName);
            }
        });
    }

    /**
     * 返回connection的类型字符串
     *
     * @param connection Connection对象
     * @return 类型字符串
     */
    @Override
    public String getConnectionType(Connection connection) {
        // Uses the first declared type, for example "jdbc"; a processor whose list can be empty
        // must override this, as the plugin processor does.
        return this.acceptConnectionTypes().get(0);
    }

    /**
     * Looks only at names already in ConnectionConfig; callers run it before they write, so it
     * does not see changes made after it returns.
     */
    protected void checkDuplicateName(String connectionName) {
        Map<String, Connection> connectionMap = ConnectionConfig.getInstance().getConnections();
        if (connectionMap.containsKey(connectionName)){
            throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
        }
    }
}
