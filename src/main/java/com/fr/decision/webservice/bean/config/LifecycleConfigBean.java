package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 会话生命周期设置
 */
public class LifecycleConfigBean extends BaseBean {

    private static final long serialVersionUID = 1797020780037989938L;

    private long lifeCycle;

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
