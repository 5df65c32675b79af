/*
 * Sends each connection operation to the first registered processor that claims the connection.
 * Bean-driven calls match by the bean's connection type string. Calls that start from a stored
 * Connection match by its class. The processor set starts with the JDBC, JNDI and plugin
 * processors and can be changed through register and reset. It is a sandboxed HashSet, so the
 * order in which processors are checked is not fixed. When several processors claim the same type
 * or class, the one that is checked first handles the call.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.connection.ConnectionTypeNotAdapted;
import com.fr.decision.webservice.v10.datasource.connection.processor.ConnectionTypeProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.module.tool.ActivatorToolBox;

import java.util.HashSet;
import java.util.Set;

/**
 *  connection处理类工厂类
 */
public class ConnectionProcessorFactory {
    /**
     * A set, so registering the same processor twice keeps only one entry.
     */
    private static final Set<ConnectionTypeProcessor> processors = ActivatorToolBox.sandbox(new HashSet<ConnectionTypeProcessor>(), new ConnectionTypeProcessor[0]);
    static {
        register(JDBCConnectionProcessor.KEY);
        register(JNDIConnectionProcessor.KEY);
        /*
        可在此扩展多种连接,以及对应的Processor对象;
         */
        register(ConnectionPluginProcessor.KEY);
    }

    public static void register(ConnectionTypeProcessor processor) {
        processors.add(processor);
    }

    /**
     * Empties the set, including the built-in processors; every lookup then fails until processors
     * are registered again.
     */
    public static void reset() {
        processors.clear();
    }
    
    /**
     * 创建connection对象
     *
     * @param connectionBean 前段传过来的ConnectionInfoBean对象
     * @return 创建的connection对象
     */
    public static Connection createConnection(ConnectionInfoBean connectionBean) throws Exception {
        for(ConnectionTypeProcessor processor: processors){
            // The plugin processor rebuilds its type list from the plugin map on each call, so
            // this check follows plugins as they start and stop.
            if(processor.acceptConnectionTypes().contains(connectionBean.getConnectionType())){
                return processor.convertToConnection(connectionBean);
            };
        }
        throw new ConnectionTypeNotAdapted();
    }

    /**
     * 从ConnectionConfig中取出connection对象的json
     *
     * @param connectionName ConnetionConfig中的connection对应的名字
     * @param connection ConnetionConfig中的connection对象
     * @return  连接json
     */
    public static ConnectionInfoBean createConnectionInfoBean(String connectionName, Connection connection) throws Exception {
        for(ConnectionTypeProcessor processor: processors){
            if(processor.acceptConnections().contains(connection.getClass())){
                ConnectionInfoBean connectionBean = processor.convertToData(connection);
                // The type, name and creator are set after conversion, so they replace any values
                // the processor put in the bean.
                connectionBean.setConnectionType(processor.getConnectionType(connection));
                connectionBean.setConnectionName(connectionName);
                connectionBean.setCreator(connection.getCreator());
                return connectionBean;
            };
        }
        // A connection whose class no processor claims still yields a bean, but it carries only
        // the name, with no type or data.
        return new ConnectionInfoBean(connectionName);
    }

    /**
     * 测试这个connnection
     *
     * @param connectionBean
     */
    public static String[] testConnectionWithSchemaReturn(ConnectionInfoBean connectionBean) throws Exception {
        for(ConnectionTypeProcessor processor: processors){
            if(processor.acceptConnectionTypes().contains(connectionBean.getConnectionType())){
                // The bean is turned into a Connection here and is not saved; it exists only to be
                // tested and to list schemas.
                Connection connection = processor.convertToConnection(connectionBean);
                processor.testConnection(connection);
                return processor.getSchema(connection);
            };
        }
        throw new ConnectionTypeNotAdapted();
    }
    
     /**
     * 添加一个connection
     *
     * @param connectionBean ConnectionInfoBean对象
     * @return result 添加是否成功
     */
    public static boolean addConnection(ConnectionInfoBean connectionBean) throws Exception {
        for(ConnectionTypeProcessor processor: processors){
            if(processor.acceptConnectionTypes().contains(connectionBean.getConnectionType())){
                return processor.addConnection(connectionBean);
            };
        }
        throw new ConnectionTypeNotAdapted();
    }

    /**
     * 更新connection
     *
     * @param oldName        要更新的connection名称
     * @param connectionBean ConnectionInfoBean对象
     * @return result 更新是否成功
     */
    public static boolean updateConnection(String oldName, ConnectionInfoBean connectionBean) throws Exception{
        for(ConnectionTypeProcessor processor: processors){
            if(processor.acceptConnectionTypes().contains(connectionBean.getConnectionType())){
                return processor.updateConnection(oldName, connectionBean);
            };
        }
        throw new ConnectionTypeNotAdapted();
    }

    /**
     * 删除connection
     *
     * @param connectionName 要删除的connection名称
     * @return 删除是否成功
     */
    public static boolean deleteConnection(String connectionName) throws Exception {

        // Deletion is found by the stored connection's class, not by a bean type, so an unknown
        // name returns false without reaching any processor.
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        if (connection == null) {
            return false;
        }
        for(ConnectionTypeProcessor processor: processors){
            if(processor.acceptConnections().contains(connection.getClass())){
                return processor.deleteConnection(connectionName);
            };
        }
        // Also returns false when the stored connection's class belongs to no registered
        // processor.
        return false;
    }
}
