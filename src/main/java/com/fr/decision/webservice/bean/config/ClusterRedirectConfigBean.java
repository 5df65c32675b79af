package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 集群转发设置，时间以秒计
 */
public class ClusterRedirectConfigBean extends BaseBean {

    private static final long serialVersionUID = -1987715060555783769L;

    private int socketTimeout;
    private int maxErrorStatusTryTime;
    private int maxBlockTimeout;

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxErrorStatusTryTime() {
        return maxErrorStatusTryTime;
    }

    public void setMaxErrorStatusTryTime(int maxErrorStatusTryTime) {
        this.maxErrorStatusTryTime = maxErrorStatusTryTime;
    }

    public int getMaxBlockTimeout() {
        return maxBlockTimeout;
    }

    public void setMaxBlockTimeout(int maxBlockTimeout) {
        this.maxBlockTimeout = maxBlockTimeout;
    }
}
