package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 迁移实体上的一种权限和拥有它的载体
 */
public class TransferEntityAuthoritiesBean extends BaseBean {

    private static final long serialVersionUID = -2455405862380107485L;

    private TransferEntityAuthorityDetailBean detail;
    private List<TransferEntityAuthorityCarrierBean> deposts = new ArrayList<TransferEntityAuthorityCarrierBean>();
    private List<TransferEntityAuthorityCarrierBean> roles = new ArrayList<TransferEntityAuthorityCarrierBean>();
    private List<TransferEntityAuthorityCarrierBean> users = new ArrayList<TransferEntityAuthorityCarrierBean>();

    public TransferEntityAuthoritiesBean() {
    }

    public TransferEntityAuthoritiesBean(TransferEntityAuthorityDetailBean detail) {
        this.detail = detail;
    }

    public TransferEntityAuthorityDetailBean getDetail() {
        return detail;
    }

    public void setDetail(TransferEntityAuthorityDetailBean detail) {
        this.detail = detail;
    }

    public List<TransferEntityAuthorityCarrierBean> getDeposts() {
        return deposts;
    }

    public void setDeposts(List<TransferEntityAuthorityCarrierBean> deposts) {
        this.deposts = deposts;
    }

    public List<TransferEntityAuthorityCarrierBean> getRoles() {
        return roles;
    }

    public void setRoles(List<TransferEntityAuthorityCarrierBean> roles) {
        this.roles = roles;
    }

    public List<TransferEntityAuthorityCarrierBean> getUsers() {
        return users;
    }

    public void setUsers(List<TransferEntityAuthorityCarrierBean> users) {
        this.users = users;
    }
}
