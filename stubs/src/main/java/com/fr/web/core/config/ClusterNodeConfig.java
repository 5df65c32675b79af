// Stand-in for the product's core class com.fr.web.core.config.ClusterNodeConfig: the id, name, address and port of this server node.
package com.fr.web.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.UUID;

/**
 * The settings of this server as a node: its id (made once and kept), and the name, IP address and HTTP port
 * set by an administrator (empty / 0 while not set).
 */
public class ClusterNodeConfig extends DefaultConfiguration {

    private static volatile ClusterNodeConfig instance;

    private Conf<String> nodeId = Holders.simple("");

    private Conf<String> nodeName = Holders.simple("");

    private Conf<String> nodeIP = Holders.simple("");

    private Conf<Integer> httpPort = Holders.simple(0);

    public static ClusterNodeConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterNodeConfig.class);
        }
        return instance;
    }

    /**
     * @return the id of this node, made on first use and kept
     */
    public synchronized String getNodeId() {
        String id = nodeId.get();
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            nodeId.set(id);
        }
        return id;
    }

    public String getNodeName() {
        return nodeName.get();
    }

    public void setNodeName(String name) {
        nodeName.set(name == null ? "" : name);
    }

    public String getNodeIP() {
        return nodeIP.get();
    }

    public void setNodeIP(String ip) {
        nodeIP.set(ip == null ? "" : ip);
    }

    public int getHttpPort() {
        Integer port = httpPort.get();
        return port == null ? 0 : port;
    }

    public void setHttpPort(int port) {
        httpPort.set(port);
    }
}
