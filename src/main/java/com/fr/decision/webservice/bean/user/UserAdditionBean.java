/*
 * Extends UserBean with two display strings built from authority data: the user's department paths
 * with post names, and the custom role names. setDepPostNames looks up each department, its
 * ancestors and each post through AuthorityContext. setRoleIdNames also fills the inherited role
 * ids, so names and ids come from the same array. Both methods leave their field unchanged when
 * passed null, so the defaults stay empty strings.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAdditionBean extends UserBean {

    private static final long serialVersionUID = 1148264387410003442L;
    /**
     * Joins a department path to its post name; DEPARTMENT_NAME_CONCAT joins ancestor names within
     * a path, and NAME_SPLITTER separates entries.
     */
    private static final String DEP_POST_NAME_CONCAT = "-";
    private static final String DEPARTMENT_NAME_CONCAT = ",";
    private static final String NAME_SPLITTER = ";";

    private String depPostNames = "";
    private String roleNames = "";


    public UserAdditionBean() {

    }

    public UserAdditionBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        super(email, enable, mobile, realName, username, id);
    }

    public String getDepPostNames() {
        return depPostNames;
    }

    /**
     * Builds "path-post" for each DepRole. For example, department Sales under East with post
     * Manager gives "East,Sales-Manager", and a DepRole with both ids empty gives "root-root";
     * together they become "East,Sales-Manager;root-root".
     */
    public void setDepPostNames(DepRole[] depRoles) throws Exception {
        if (depRoles != null) {
            List<String> depPostNameList = new ArrayList<String>();
            for(DepRole depRole : depRoles) {
                String departmentId = depRole.getDepartmentId();
                String postName;
                StringBuilder departBuilder;
                if (StringUtils.isNotEmpty(departmentId)) {
                    Department department = (Department) AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
                    if (department == null) {
                        FineLoggerFactory.getLogger().error("Department Id {} does not exist in fine_department!", departmentId);
                        // A missing department drops this DepRole entirely and logs the id; the
                        // remaining entries still appear.
                        continue;
                    }
                    departBuilder = new StringBuilder(department.getName());
                    // Walks upward while a parent id is set, adding each ancestor name in front so
                    // the top-most name ends up first.
                    while (department.getParentId() != null) {
                        // 父部门还存在
                        Department parentDepartment = AuthorityContext.getInstance().getDepartmentController().findParent(department.getId());
                        if (parentDepartment == null) {
                            FineLoggerFactory.getLogger().error("Department Id {} does not exist parent!", department.getId());
                            // If a parent lookup fails, the loop stops and the partial path built
                            // so far is kept.
                            break;
                        }
                        departBuilder.insert(0, parentDepartment.getName() + DEPARTMENT_NAME_CONCAT);
                        department = parentDepartment;
                    }
                } else {
                    // 部门id为空的说明是ROOT部门
                    departBuilder = new StringBuilder("root");
                }

                String postId = depRole.getPostId();
                if (StringUtils.isNotEmpty(postId)) {
                    Post post = (Post) AuthorityContext.getInstance().getPostController().getById(postId);
                    if (post == null) {
                        FineLoggerFactory.getLogger().error("Post Id {} does not exist fine_post!", postId);
                        // A missing post drops the whole entry, even though its department path
                        // was already built.
                        continue;
                    }
                    postName = post.getName();
                } else {
                    // 岗位id为空的说明是ROOT岗位
                    postName = "root";
                }
                depPostNameList.add(departBuilder.toString() + DEP_POST_NAME_CONCAT + postName);
            }
            this.depPostNames = StableUtils.join(depPostNameList, NAME_SPLITTER);
        }
    }

    public String getRoleNames() {
        return roleNames;
    }

    /**
     * Names and ids are collected in the same order, so the n-th name in roleNames belongs to the
     * n-th id passed to setRoleIds.
     */
    public void setRoleIdNames(CustomRole[] roles) {
        if (roles != null) {
            List<String> roleNameList = new ArrayList<String>();
            List<String> roleIdList = new ArrayList<String>();
            for (CustomRole role : roles) {
                roleNameList.add(role.getName());
                roleIdList.add(role.getId());
            }
            this.roleNames = StableUtils.join(roleNameList, NAME_SPLITTER);
            this.setRoleIds(roleIdList.toArray(new String[0]));
        }
    }
}
