package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 权限操作的对象：权限载体(用户、角色、部门职位)和实体
 */
public class PrivilegeOperator extends BaseBean {

    private static final long serialVersionUID = -2731909821959433040L;

    private String carrierType;
    private String carrierId;
    private List<String> carrierIds;
    private String entityType;
    private String entityId;
    private List<String> entityIds;

    public PrivilegeOperator() {
    }

    public PrivilegeOperator(String carrierType, String carrierId, String entityId, String entityType) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public List<String> getCarrierIds() {
        return carrierIds;
    }

    public void setCarrierIds(List<String> carrierIds) {
        this.carrierIds = carrierIds;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<String> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(List<String> entityIds) {
        this.entityIds = entityIds;
    }
}
