package com.fr.decision.webservice.bean.cluster;

import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.core.message.ModuleHealthMessage;
import com.fr.decision.webservice.bean.BaseBean;

import java.util.Map;

/**
 * 集群节点的信息
 */
public class ClusterNodeBean extends BaseBean {

    private static final long serialVersionUID = -93652767289655210L;

    private String id;
    private String nodeName;
    private String appName;
    private String host;
    private int port;
    private boolean calibrationNode;
    private Map<String, ConsistentMessage> consistentMessages;
    private String startTime;
    private Map<String, ModuleHealthMessage> moduleHealthMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isCalibrationNode() {
        return calibrationNode;
    }

    public void setCalibrationNode(boolean calibrationNode) {
        this.calibrationNode = calibrationNode;
    }

    public Map<String, ConsistentMessage> getConsistentMessages() {
        return consistentMessages;
    }

    public void setConsistentMessages(Map<String, ConsistentMessage> consistentMessages) {
        this.consistentMessages = consistentMessages;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Map<String, ModuleHealthMessage> getModuleHealthMessage() {
        return moduleHealthMessage;
    }

    public void setModuleHealthMessage(Map<String, ModuleHealthMessage> moduleHealthMessage) {
        this.moduleHealthMessage = moduleHealthMessage;
    }
}
