package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 访问频率限制：单位时间(毫秒)内的最大请求数
 */
public class AccessControlBean extends BaseBean {

    private static final long serialVersionUID = 3135875850253745032L;

    private boolean rateLimitEnabled;
    private int rateLimitCount;
    private long rateLimitUnitTime;

    public boolean isRateLimitEnabled() {
        return rateLimitEnabled;
    }

    public void setRateLimitEnabled(boolean rateLimitEnabled) {
        this.rateLimitEnabled = rateLimitEnabled;
    }

    public int getRateLimitCount() {
        return rateLimitCount;
    }

    public void setRateLimitCount(int rateLimitCount) {
        this.rateLimitCount = rateLimitCount;
    }

    public long getRateLimitUnitTime() {
        return rateLimitUnitTime;
    }

    public void setRateLimitUnitTime(long rateLimitUnitTime) {
        this.rateLimitUnitTime = rateLimitUnitTime;
    }
}
