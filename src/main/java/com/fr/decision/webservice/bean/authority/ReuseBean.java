package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 权限复用：把哪些载体在哪些模块上的权限施加给哪些载体
 */
public class ReuseBean extends BaseBean {

    private static final long serialVersionUID = 2368640862335565317L;

    private ReuseSourceBean reuseSource;
    private ReuseSourceBean effectiveTarget;
    private List<String> reuseModule;

    public ReuseSourceBean getReuseSource() {
        return reuseSource;
    }

    public void setReuseSource(ReuseSourceBean reuseSource) {
        this.reuseSource = reuseSource;
    }

    public ReuseSourceBean getEffectiveTarget() {
        return effectiveTarget;
    }

    public void setEffectiveTarget(ReuseSourceBean effectiveTarget) {
        this.effectiveTarget = effectiveTarget;
    }

    public List<String> getReuseModule() {
        return reuseModule;
    }

    public void setReuseModule(List<String> reuseModule) {
        this.reuseModule = reuseModule;
    }
}
