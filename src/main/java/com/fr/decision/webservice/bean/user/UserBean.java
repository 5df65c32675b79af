/*
 * Holds a user's account fields and reports, through RoleChecker, the ids a permission check
 * needs. Role ids are stored as a list but exchanged as arrays, and null means they were never
 * set. enable starts true, while the other fields start null, false or 0. The field annotations
 * serialize password only when it is non-null, and creationType only when it is not 0.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserBean extends BaseBean implements RoleChecker {

    private static final long serialVersionUID = 6136016305263036121L;

    /**
     * 用户id
     */
    private String id;
    /**
     * 用户名，这个计算机中唯一，用来登录
     */
    private String username;
    /**
     * 真实姓名
     */
    private String realName;
    /**
     * 密码
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String password;
    /**
     * 邮件地址
     */
    private String email;
    /**
     * 移动电话
     */
    private String mobile;
    /**
     * 角色列表
     */
    private List<String> roleIds;

    /**
     * 是否启用
     */
    private boolean enable = true;

    /**
     * 创建类型
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int creationType;

    /**
     * 是否重置密码
     */
    private boolean resetPassword;

    /**
     * 部门岗位id
     */
    private String departmentPostId;

    /**
     * 选择的语言
     */
    private String language;

    /**
     * Leaves enable true and every other field unset, ready for the setters.
     */
    public UserBean() {
    }

    /**
     * mark bean 构造方法
     * 需要传入属性值多了构造函数会看不明白
     * @param id
     * @param realName
     * @param username
     * @param enable
     */
    public UserBean(String id, String realName, String username, boolean enable) {
        // Only these four fields are set; creationType stays 0, and email, mobile and role ids
        // stay null.
        this.id = id;
        this.realName = realName;
        this.username = username;
        this.enable = enable;
    }

    public UserBean(String id, String realName, String username, boolean enable, int creationType) {
        this.id = id;
        this.realName = realName;
        this.username = username;
        this.enable = enable;
        this.creationType = creationType;
    }

    /**
     * The parameter order differs from the other constructors, starting with email and ending with
     * id, so arguments must be matched by position with care.
     */
    public UserBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        this.email = email;
        this.enable = enable;
        this.mobile = mobile;
        this.realName = realName;
        this.username = username;
        this.id = id;
    }

    @Override
    public List<String> createUserCheckerIds() {
        // Returns a new list on each call that holds the id when it is non-empty, so an empty or
        // null id gives an empty list.
        List<String> result = new ArrayList<String>();
        if (StringUtils.isNotEmpty(id)) {
            result.add(id);
        }
        return result;
    }

    @Override
    public List<String> createCustomRoleCheckerIds() {
        List<String> result = new ArrayList<String>();
        // Copies into a new list, so callers can change the result without touching roleIds; unset
        // role ids give an empty list.
        if (roleIds != null) {
            result.addAll(roleIds);
        }
        return result;
    }

    @Override
    public List<String> createDepartmentCheckerIds() {
        // Always a new empty list; departmentPostId is not included.
        return new ArrayList<String>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public void setRoleIds(String[] roleIds) {
        if (roleIds != null) {
            // A null array is ignored and the current list is kept; Arrays.asList wraps the
            // caller's array, so the list is fixed-size and reflects later writes to that array.
            this.roleIds = Arrays.asList(roleIds);
        }
    }

    public String[] getRoleIds() {
        // Returns a copy, or null when role ids were never set, whereas createCustomRoleCheckerIds
        // returns an empty list in that case.
        return roleIds != null ? roleIds.toArray(new String[0]) : null;
    }

    public String getDepartmentPostId() {
        return departmentPostId;
    }

    public void setDepartmentPostId(String departmentPostId) {
        this.departmentPostId = departmentPostId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
