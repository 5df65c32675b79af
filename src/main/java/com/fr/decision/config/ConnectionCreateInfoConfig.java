/*
 * Keeps an ordered, string-keyed map of ConnectionCreationInfo records and a deprecated flag,
 * shared through a cached instance from getInstance. Methods add, remove, rename, clear and look
 * up entries either by key or by position, and all of them go through the map holder.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionCreateInfoConfig extends DefaultConfiguration {
    
    private ObjectMapConf<Map<String, ConnectionCreationInfo>> connections;

    private Conf<Boolean> deprecated;

    public ConnectionCreateInfoConfig() {
        // LinkedHashMap keeps insertion order, which getConnectionIndex and get(int) depend on.
        // For example, after adding keys "a" and then "b", "b" sits at index 1.
        connections = Holders.objMap(new LinkedHashMap<String, ConnectionCreationInfo>(), String.class, ConnectionCreationInfo.class, true);
        deprecated = Holders.simple(false);
    }
    
    private static volatile ConnectionCreateInfoConfig connectionConfig = null;

    public static ConnectionCreateInfoConfig getInstance() {
        if (connectionConfig == null) {
            // Fetched from ConfigContext only while the volatile field is still empty; afterwards
            // the cached instance is returned.
            connectionConfig = (ConnectionCreateInfoConfig) ConfigContext.getConfigInstance(ConnectionCreateInfoConfig.class);
        }
        return connectionConfig;
    }

    public void setConnections(Map<String, ConnectionCreationInfo> connections) {
        this.connections.set(connections);
    }

    public Map<String, ConnectionCreationInfo> getConnections() {
        return connections.get();
    }

    public void addConnection(String uuid, ConnectionCreationInfo connection) {
        this.connections.put(uuid, connection);
    }

    public void removeConnection(String uuid) {
        this.connections.remove(uuid);
    }

    public void renameConnection(String oldName, String newName) {
        // Goes through the holder so that the stored entry moves from key oldName to key newName.
        this.connections.rename(oldName, newName);
    }

    public ConnectionCreationInfo getConnection(String uuid) {
        return (ConnectionCreationInfo) this.connections.get(uuid);
    }

    public void removeAllConnection() {
        this.connections.clear();
    }

    /**
     * Returns the key's position in the ordered map, which can then be passed to get(int) to reach
     * the same entry.
     */
    public int getConnectionIndex(String name) {
        return this.connections.indexOf(name);
    }

    public ConnectionCreationInfo get(int index) {
        return (ConnectionCreationInfo) this.connections.get(index);
    }

    public boolean isDeprecated() {
        return deprecated.get();
    }

    public void setDeprecated(boolean discard) {
        this.deprecated.set(discard);
    }
}
