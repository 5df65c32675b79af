package com.fr.decision.webservice.v10.datasource.connection.processor;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;

import java.util.List;

/**
 * 连接处理类接口,用于处理连接相关的操作
 */
public interface ConnectionTypeProcessor {

    /**
     * 获取可接受的ConnectionType列表
     *
     * @return ConnectionType列表
     */
    List<String> acceptConnectionTypes();

    /**
     * 获取可接受的Connection类列表
     *
     * @return Connection类列表
     */
    List<Class<? extends Connection>> acceptConnections();

    /**
     * 将传入的ConnectionBean转换为Connection对象
     *
     * @param connectionBean ConnectionBean对象
     * @return Connneciton对象
     */
    Connection convertToConnection(ConnectionInfoBean connectionBean) throws Exception;

    /**
     * 将Connection对象转换为ConnectionInfoBean对象
     *
     * @param connection Connection对象
     * @return ConnectionBean对象
     */
    ConnectionInfoBean convertToData(Connection connection) throws Exception;

    /**
     * 测试Connection对象是否有效
     *
     * @param connection Connection对象
     */
    void testConnection(Connection connection) throws Exception;

    /**
     * 返回Connection的schema列表
     *
     * @param connection Connection对象
     * @return schema列表
     */
    String[] getSchema(Connection connection) throws Exception;

    /**
     * 将connection保存至ConnectionConfig
     *
     * @param connectionBean ConnectionInfoBean对象
     * @return 添加是否成功
     */
    boolean addConnection(ConnectionInfoBean connectionBean) throws Exception;

    /**
     * 更新ConnectionConfig中的某个connection
     *
     * @param oldName        要更新的connection名称
     * @param connectionBean 新的ConnectionInfoBean对象
     * @return 更新是否成功
     */
    boolean updateConnection(String oldName, ConnectionInfoBean connectionBean) throws Exception;

    /**
     * 在ConnectionConfig中删除某个connection
     *
     * @param connectionName 要删除的connection名称
     * @return 删除是否成功
     */
    boolean deleteConnection(String connectionName) throws Exception;

    /**
     * 返回connection的类型字符串
     *
     * @param connection Connection对象
     * @return 类型字符串
     */
    String getConnectionType(Connection connection);
}
