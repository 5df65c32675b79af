package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

/**
 * 授权支持的功能点、插件或插件包
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FunctionSupportBean extends BaseBean {

    private static final long serialVersionUID = -1953279125813213683L;

    private String functionName;

    private String functionID;

    private boolean support;

    // 插件包包含的插件
    private String subItems;

    public FunctionSupportBean functionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    public FunctionSupportBean functionID(String functionID) {
        this.functionID = functionID;
        return this;
    }

    public FunctionSupportBean support(boolean support) {
        this.support = support;
        return this;
    }

    public FunctionSupportBean subItems(String subItems) {
        this.subItems = subItems;
        return this;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionID() {
        return functionID;
    }

    public boolean isSupport() {
        return support;
    }

    public String getSubItems() {
        return subItems;
    }
}
