package com.fr.decision.webservice.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录、登出事件带的信息
 */
public class LogInOutResultInfo {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private String username;
    private boolean loginSuccess;

    public LogInOutResultInfo(HttpServletRequest request, HttpServletResponse response, String username, boolean loginSuccess) {
        this.request = request;
        this.response = response;
        this.username = username;
        this.loginSuccess = loginSuccess;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @return 登录(登出)是否成功
     */
    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
