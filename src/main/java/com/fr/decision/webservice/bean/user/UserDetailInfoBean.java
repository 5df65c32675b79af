package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * 用户的详细信息：部门、职位和角色
 */
public class UserDetailInfoBean extends BaseBean {

    private static final long serialVersionUID = -3306656126157989754L;

    private String displayName;
    private List<String> departmentNames;
    private List<String> postNames;
    private List<Map<String, String>> departmentPosts;
    private List<String> customRoleNames;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getDepartmentNames() {
        return departmentNames;
    }

    public void setDepartmentNames(List<String> departmentNames) {
        this.departmentNames = departmentNames;
    }

    public List<String> getPostNames() {
        return postNames;
    }

    public void setPostNames(List<String> postNames) {
        this.postNames = postNames;
    }

    public List<Map<String, String>> getDepartmentPosts() {
        return departmentPosts;
    }

    public void setDepartmentPosts(List<Map<String, String>> departmentPosts) {
        this.departmentPosts = departmentPosts;
    }

    public List<String> getCustomRoleNames() {
        return customRoleNames;
    }

    public void setCustomRoleNames(List<String> customRoleNames) {
        this.customRoleNames = customRoleNames;
    }
}
