package com.fr.decision.webservice.v10.cluster;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 集群状态：配置里是否开启了集群，以及当前是否以集群模式运行
 */
public class ClusterStatus extends BaseBean {

    private static final long serialVersionUID = -2843126794523127718L;

    private boolean open;

    private boolean running;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
