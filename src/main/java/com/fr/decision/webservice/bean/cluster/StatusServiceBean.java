package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Map;

/**
 * 集群状态服务器设置
 */
public class StatusServiceBean extends BaseBean {

    private static final long serialVersionUID = -1276015717900750637L;

    private boolean open;
    private String system;
    private Map<String, Object> config;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
