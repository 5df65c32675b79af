package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * 管理模块树上的一个节点
 */
public class DecisionMgrModuleBean extends BaseBean {

    private static final long serialVersionUID = -2473271566159439834L;

    private String id;
    private String text;
    private String value;
    private String pId;
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public DecisionMgrModuleBean(String id, String text, String value) {
        this.id = id;
        this.text = text;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
