package com.fr.decision.webservice.bean.user;

import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.BaseBean;

/**
 * 用户所在的部门职位
 */
public class DepRoleBean extends BaseBean {

    private static final long serialVersionUID = 1762325805226254149L;

    private String id;
    private String departmentId;
    private String postId;

    public String getId() {
        return id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * @param depRole 部门职位
     * @return 部门职位对应的 bean
     */
    public static DepRoleBean transfer(DepRole depRole) {
        DepRoleBean bean = new DepRoleBean();
        bean.id = depRole.getId();
        bean.departmentId = depRole.getDepartmentId();
        bean.postId = depRole.getPostId();
        return bean;
    }
}
