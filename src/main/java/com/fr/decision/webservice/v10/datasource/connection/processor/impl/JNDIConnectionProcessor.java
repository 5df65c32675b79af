/*
 * Converts JNDI connections between the web's JSON bean and JNDIDatabaseConnection using Jackson.
 * The fields moved in each direction are the JNDI name, the context table, the creator and the two
 * charset names. Unlike JDBC, there is no password handling and no lookup of a stored entry, so
 * the connection id in the bean is ignored. Testing, schema listing, add, update and delete all
 * come from the base class.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JNDIConnectionBean;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * JNDI连接类
 */
public class JNDIConnectionProcessor extends AbstractConnectionTypeProcessor {
    public static final String CONNECTION_TYPE = "jndi";
    private JNDIConnectionProcessor() {
    }

    /**
     * The only instance; the factory registers this one.
     */
    public static final JNDIConnectionProcessor KEY = new JNDIConnectionProcessor();
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public List<String> acceptConnectionTypes() {
        // Returns an immutable one-element list of "jndi", which the base getConnectionType also
        // reads.
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        List<Class<? extends Connection>> cons = new ArrayList<>();
        cons.add(JNDIDatabaseConnection.class);
        return cons;
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionBean) throws Exception {
        // 将data转为JNDIConnectionBean
        JNDIConnectionBean jndiConnectionBean = mapper.readValue(connectionBean.getConnectionData(), JNDIConnectionBean.class);

        JNDIDatabaseConnection connection = new JNDIDatabaseConnection();
        // 对connection的属性设值
        connection.setJNDIName(jndiConnectionBean.getJndiName());
        // The context map is copied into a new Hashtable, so later changes to the bean do not
        // reach the connection; a null map makes this constructor throw NullPointerException.
        connection.setContextHashtable(new Hashtable<>(jndiConnectionBean.getContextHashtable()));
        // This creator is overwritten by the bean-level creator when the base add or update saves
        // the connection.
        connection.setCreator(jndiConnectionBean.getCreator());
        connection.setOriginalCharsetName(jndiConnectionBean.getOriginalCharsetName());
        connection.setNewCharsetName(jndiConnectionBean.getNewCharsetName());
        return connection;
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        // 将connection转化为JNDIConnectionBean

        JNDIDatabaseConnection jndiDatabaseConnection = (JNDIDatabaseConnection)connection;
        ConnectionInfoBean connectionBean = new ConnectionInfoBean() ;
        JNDIConnectionBean jndiConnectionBean = new JNDIConnectionBean();
        // Casts without checking, so only JNDIDatabaseConnection instances may reach this method,
        // which the factory ensures by matching classes first.
        jndiConnectionBean.setContextHashtable(jndiDatabaseConnection.getContextHashtable());
        jndiConnectionBean.setCreator(jndiDatabaseConnection.getCreator());
        jndiConnectionBean.setJndiName(jndiDatabaseConnection.getJNDIName());
        jndiConnectionBean.setNewCharsetName(jndiDatabaseConnection.getNewCharsetName());
        jndiConnectionBean.setOriginalCharsetName(jndiDatabaseConnection.getOriginalCharsetName());
        // 对connectionBean的属性设值
        connectionBean.setConnectionData(mapper.writeValueAsString(jndiConnectionBean));
        // The factory sets the type again after this call, using the base getConnectionType, which
        // also returns "jndi".
        connectionBean.setConnectionType(CONNECTION_TYPE);

        return connectionBean;
    }
}
