// Stand-in for the product's core configuration com.fr.file.ConnectionConfig: the data connections the administrator stored.
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.data.impl.Connection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data connections stored by name (in the order added), kept in the platform database like any configuration.
 */
public class ConnectionConfig extends DefaultConfiguration {

    private static volatile ConnectionConfig instance;

    private ObjectMapConf<Map<String, Connection>> connections =
            Holders.objMap(new LinkedHashMap<String, Connection>(), String.class, Connection.class, true);

    public static ConnectionConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ConnectionConfig.class);
        }
        return instance;
    }

    /**
     * @return the connections by name, a read-only view
     */
    public Map<String, Connection> getConnections() {
        return Collections.unmodifiableMap(connections.get());
    }

    public Connection getConnection(String name) {
        return name == null ? null : connections.get(name);
    }

    /**
     * @return the connections of the given class (and its subclasses) by name
     */
    public <T extends Connection> Map<String, T> getDesignateConnections(Class<T> type) {
        Map<String, T> result = new LinkedHashMap<String, T>();
        for (Map.Entry<String, Connection> entry : connections.get().entrySet()) {
            if (type.isInstance(entry.getValue())) {
                result.put(entry.getKey(), type.cast(entry.getValue()));
            }
        }
        return result;
    }

    public void addConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }
}
