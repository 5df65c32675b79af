package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 某个实体(目录、模块等)上的权限
 */
public class PrivilegeBean extends BaseBean {

    private static final long serialVersionUID = -4273747142290584558L;

    private String id;
    private PrivilegeDetailBean[] values;
    private PrivilegeSourceBean[] authSources;
    private boolean highLight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PrivilegeDetailBean[] getValues() {
        return values;
    }

    public void setValues(PrivilegeDetailBean[] values) {
        this.values = values;
    }

    public PrivilegeSourceBean[] getAuthSources() {
        return authSources;
    }

    public void setAuthSources(PrivilegeSourceBean[] authSources) {
        this.authSources = authSources;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
