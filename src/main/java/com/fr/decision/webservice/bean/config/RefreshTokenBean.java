package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 刷新登录 token 的请求：旧 token 和新的超时时间(毫秒)
 */
public class RefreshTokenBean extends BaseBean {

    private static final long serialVersionUID = 2053541016418873307L;

    private String oldToken;
    private long tokenTimeOut;

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public long getTokenTimeOut() {
        return tokenTimeOut;
    }

    public void setTokenTimeOut(long tokenTimeOut) {
        this.tokenTimeOut = tokenTimeOut;
    }
}
