package com.fr.decision.sync.data;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;

/**
 * 同步数据集中的一行: 行号及从该行解析出的用户, 部门, 职位, 自定义角色和部门角色ID
 */
public class RowData {
    private final int row;
    private User user;
    private Department department;
    private Post post;
    private CustomRole customRole;
    private String depRoleId;

    public RowData(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public CustomRole getCustomRole() {
        return customRole;
    }

    public void setCustomRole(CustomRole customRole) {
        this.customRole = customRole;
    }

    public String getDepRoleId() {
        return depRoleId;
    }

    public void setDepRoleId(String depRoleId) {
        this.depRoleId = depRoleId;
    }
}
