package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 迁移的权限载体(部门职位、角色或用户)。
 * 按名称迁移：fullName 是部门职位从根部门起的全路径、角色名或用户名；导入前检查它在本系统中是否存在
 */
public class TransferEntityAuthorityCarrierBean extends BaseBean {

    private static final long serialVersionUID = 862899371910204253L;

    private String id;
    private String name;
    private String[] fullName;
    private boolean fullNameValid;

    public TransferEntityAuthorityCarrierBean() {
    }

    public TransferEntityAuthorityCarrierBean(String name, String[] fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        this.fullName = fullName;
    }

    public boolean isFullNameValid() {
        return fullNameValid;
    }

    public void setFullNameValid(boolean fullNameValid) {
        this.fullNameValid = fullNameValid;
    }
}
