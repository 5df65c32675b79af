/*
 * Department-post items for a super administrator, read straight from the department and post
 * controllers with no manager scoping; userId is accepted but never used. Child departments come
 * first, followed by the parent's posts. The full tree comes from a single findDepTree call.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public class SuperPostController extends AbstractPostController {

    public static final SuperPostController KEY = new SuperPostController();


    /**
     * Private, so KEY is the only instance.
     */
    private SuperPostController() {
    }

    @Override
    public DepItem[] getDepPositionsUnderParentDepartment(String userId, String pId) throws Exception {
        List<DepItem> depItemList = new ArrayList<DepItem>();
        QueryCondition departmentCondition = getUserSourceCondition(QueryFactory.create()).addSort("alias");
        // All children of pId are listed, with no check of whether the user manages them.
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findChildren(pId, departmentCondition);

        departments2DepItems(departments,depItemList);

        // Unlike the non-super variant, posts are listed without first checking the parent
        // department; an empty pId yields departments only.
        if (StringUtils.isNotEmpty(pId)){
            QueryCondition postCondition = getUserSourceCondition(QueryFactory.create()).addSort("alias");
            List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(pId,postCondition);
            posts2DepItems(posts,depItemList,pId);
        }

        return depItemList.toArray(new DepItem[0]);
    }

    @Override
    public DepItem[] getDepartmentPostTree(String userId) throws Exception {
        QueryCondition depRoleCondition = getDepRoleUserSourceCondition();
        // The whole tree comes from one call with a dep-role condition, not from one query per
        // department.
        List<DepItem> depPosts = AuthorityContext.getInstance().getDepartmentController().findDepTree(depRoleCondition);
        return  depPosts.toArray(new DepItem[0]);
    }

    @Override
    QueryCondition createManagerDepRoleQueryCondition(String userId, QueryCondition condition) {
        // 超级管理员无需控制
        return condition;
    }

    /**
     * Dep roles are read without any user-based filter.
     */
    @Override
    List<DepRole> findManagerDepRole(String userId, QueryCondition condition) throws Exception {
        return AuthorityContext.getInstance().getDepartmentController().findDepRole(condition);
    }

    /**
     * Departments are read from the department controller with the condition as given.
     */
    @Override
    List<Department> findManagerDepartments(String userId, QueryCondition condition) throws Exception {
        return AuthorityContext.getInstance().getDepartmentController().find(condition);
    }
}
