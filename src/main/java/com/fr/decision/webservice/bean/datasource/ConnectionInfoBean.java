package com.fr.decision.webservice.bean.datasource;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据连接：名称、类型和按类型序列化的连接内容
 */
public class ConnectionInfoBean extends BaseBean {

    private static final long serialVersionUID = 2906351219169253942L;

    private String connectionId;
    private String connectionName;
    private String connectionType;
    private String connectionData;
    private String creator;
    private List<PrivilegeDetailBean> privilegeDetailBeanList = new ArrayList<PrivilegeDetailBean>();

    public ConnectionInfoBean() {
    }

    public ConnectionInfoBean(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(String connectionData) {
        this.connectionData = connectionData;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
