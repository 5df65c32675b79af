package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 共享数据集缓存设置
 */
public class CacheConfigBean extends BaseBean {

    private static final long serialVersionUID = 1511597316399222397L;

    private int sharingDataSetMax;
    private String cachePrinciple;
    private long idleMax;
    private long liveMax;

    public int getSharingDataSetMax() {
        return sharingDataSetMax;
    }

    public void setSharingDataSetMax(int sharingDataSetMax) {
        this.sharingDataSetMax = sharingDataSetMax;
    }

    public String getCachePrinciple() {
        return cachePrinciple;
    }

    public void setCachePrinciple(String cachePrinciple) {
        this.cachePrinciple = cachePrinciple;
    }

    public long getIdleMax() {
        return idleMax;
    }

    public void setIdleMax(long idleMax) {
        this.idleMax = idleMax;
    }

    public long getLiveMax() {
        return liveMax;
    }

    public void setLiveMax(long liveMax) {
        this.liveMax = liveMax;
    }
}
