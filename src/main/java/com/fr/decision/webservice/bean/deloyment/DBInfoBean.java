package com.fr.decision.webservice.bean.deloyment;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 部署检测中平台数据库的信息
 */
public class DBInfoBean extends BaseBean {

    private static final long serialVersionUID = -1387108637791841959L;

    private String driver;
    private String url;
    private String username;
    private String password;
    private String schema;
    private boolean exception;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
