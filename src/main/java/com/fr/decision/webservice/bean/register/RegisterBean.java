package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.version.ProductVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品注册信息
 */
public class RegisterBean extends BaseBean {

    private static final long serialVersionUID = -3000478012185236711L;

    private RegisterStatusBean registerStatus;

    private RegisterConfigBean registerConfigInfo;

    private List<ProductVersion> versionInfo = new ArrayList<ProductVersion>();

    private List<FunctionSupportBean> functionList = new ArrayList<FunctionSupportBean>();

    private boolean showPluginTable;

    private List<PluginRegisterInfoBean> pluginRegisterInfo = new ArrayList<PluginRegisterInfoBean>();

    public RegisterStatusBean getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(RegisterStatusBean registerStatus) {
        this.registerStatus = registerStatus;
    }

    public RegisterConfigBean getRegisterConfigInfo() {
        return registerConfigInfo;
    }

    public void setRegisterConfigInfo(RegisterConfigBean registerConfigInfo) {
        this.registerConfigInfo = registerConfigInfo;
    }

    public List<ProductVersion> getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(List<ProductVersion> versionInfo) {
        this.versionInfo = versionInfo;
    }

    public List<FunctionSupportBean> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<FunctionSupportBean> functionList) {
        this.functionList = functionList;
    }

    public boolean isShowPluginTable() {
        return showPluginTable;
    }

    public void setShowPluginTable(boolean showPluginTable) {
        this.showPluginTable = showPluginTable;
    }

    public List<PluginRegisterInfoBean> getPluginRegisterInfo() {
        return pluginRegisterInfo;
    }

    public void setPluginRegisterInfo(List<PluginRegisterInfoBean> pluginRegisterInfo) {
        this.pluginRegisterInfo = pluginRegisterInfo;
    }
}
