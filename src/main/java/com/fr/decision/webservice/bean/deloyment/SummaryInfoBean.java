package com.fr.decision.webservice.bean.deloyment;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 部署检测的汇总
 */
public class SummaryInfoBean extends BaseBean {

    private static final long serialVersionUID = -45692985041027718L;

    private JarInfoBean jar;
    private boolean hsql;
    private DBInfoBean database;
    private WebSocketInfoBean websocket;
    private int exceptionCount;

    public JarInfoBean getJar() {
        return jar;
    }

    public void setJar(JarInfoBean jar) {
        this.jar = jar;
    }

    public boolean isHsql() {
        return hsql;
    }

    public void setHsql(boolean hsql) {
        this.hsql = hsql;
    }

    public DBInfoBean getDatabase() {
        return database;
    }

    public void setDatabase(DBInfoBean database) {
        this.database = database;
    }

    public WebSocketInfoBean getWebsocket() {
        return websocket;
    }

    public void setWebsocket(WebSocketInfoBean websocket) {
        this.websocket = websocket;
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }
}
