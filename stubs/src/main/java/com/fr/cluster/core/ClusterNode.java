// Stand-in for the product's core class com.fr.cluster.core.ClusterNode: a server node; here the one node, this server.
package com.fr.cluster.core;

import com.fr.stable.ProductConstants;
import com.fr.web.core.config.ClusterNodeConfig;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This server as a node. Name, IP address and HTTP port are those set in {@link ClusterNodeConfig}; while not
 * set, the host name, the host's address, and the port from the system property {@code fine.http.port}.
 */
public class ClusterNode {

    private static final String PORT_PROPERTY = "fine.http.port";

    private static final int DEFAULT_PORT = 8075;

    private final String id;

    public ClusterNode(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        String name = ClusterNodeConfig.getInstance().getNodeName();
        if (name != null && name.length() > 0) {
            return name;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return id;
        }
    }

    public String getIP() {
        String ip = ClusterNodeConfig.getInstance().getNodeIP();
        if (ip != null && ip.length() > 0) {
            return ip;
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public int getHttpPort() {
        int port = ClusterNodeConfig.getInstance().getHttpPort();
        return port > 0 ? port : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /**
     * @return the name of the web application: its context path name when known, else the folder holding WEB-INF
     */
    public String getWebContextName() {
        String name = ProductConstants.getWebAppName();
        if (name != null && name.length() > 0) {
            return name;
        }
        File parent = new File(WorkContext.getCurrent().getPath()).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    public ClusterNodeState getState() {
        return ClusterNodeState.Member;
    }

    /**
     * @return the information of that kind: a single node agrees with itself in everything (no inconsistency),
     * started with the JVM and is reached at the addresses of its network interfaces
     */
    @SuppressWarnings("unchecked")
    public <T, R> NodeTrait<T, R> getTrait(NodeTrait.Type type) {
        switch (type) {
            case CONSISTENCE:
                return (NodeTrait<T, R>) trait(new HashMap<String, Object>());
            case START_TIME:
                return (NodeTrait<T, R>) trait(ManagementFactory.getRuntimeMXBean().getStartTime());
            case ADDRESS:
                return (NodeTrait<T, R>) trait(addresses());
            default:
                return null;
        }
    }

    private static <T> NodeTrait<T, Boolean> trait(final T value) {
        return new NodeTrait<T, Boolean>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

    private static List<String> addresses() {
        List<String> result = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (!networkInterface.isUp()) {
                        continue;
                    }
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        result.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            result.add(InetAddress.getLoopbackAddress().getHostAddress());
        }
        return result;
    }
}
