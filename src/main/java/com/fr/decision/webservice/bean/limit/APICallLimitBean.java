/*
 * Bean pairing a maximum call count with the time of the last call, used to keep limits on how
 * often an API is called.
 */
package com.fr.decision.webservice.bean.limit;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Date;

/**
 * @Description: 保存 api 调用次数的限制信息以及上一次调用的时间
 */
public class APICallLimitBean extends BaseBean{

    private static final long serialVersionUID = 4820295665981940716L;
    /**
     * Null when built with the no-argument constructor; the constructor and setter store the given
     * Date object itself.
     */
    private Date lastCallTime;
    /**
     * Zero unless it is set.
     */
    private int maxCallCount;

    public APICallLimitBean(Date lastCallTime, int maxCallCount) {
        this.lastCallTime = lastCallTime;
        this.maxCallCount = maxCallCount;
    }

    public APICallLimitBean() {
    }

    public Date getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(Date lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public int getMaxCallCount() {
        return maxCallCount;
    }

    public void setMaxCallCount(int maxCallCount) {
        this.maxCallCount = maxCallCount;
    }
}
