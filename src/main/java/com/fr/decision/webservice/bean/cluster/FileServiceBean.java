package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Map;

/**
 * 集群文件服务器设置
 */
public class FileServiceBean extends BaseBean {

    private static final long serialVersionUID = -878153063291238492L;

    private boolean open;
    private String protocol;
    private String workRoot;
    private Map<String, Object> config;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public void setWorkRoot(String workRoot) {
        this.workRoot = workRoot;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
