/*
 * Department lookups for a super administrator. Each method queries the department controller
 * directly, with a condition built by UserSourceFactory's createValidUserCondition, and none of
 * them uses the userId parameter. The manager-condition hook returns its input unchanged, so no
 * department scoping is added.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class SuperDepartmentController extends AbstractDepartmentController{

    public static final SuperDepartmentController KEY = new SuperDepartmentController();


    /**
     * Private, so callers use the single KEY instance.
     */
    private SuperDepartmentController() {
    }

    @Override
    public Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        List<Department> departmentList;
        // Direct children of the given parent, ordered by alias through the query.
        departmentList = AuthorityContext.getInstance().getDepartmentController().findChildren(parentDepartId,
                UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create()).addSort("alias"));
        return departmentList.toArray(new Department[0]);
    }

    @Override
    public Department[] searchDepartments(String userId, String keyword) throws Exception {
        // Matches the keyword against department names with a like restriction and asks for at
        // most 10 results through count(10L).
        QueryCondition departmentCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create().count(10L).addRestriction(RestrictionFactory.like("name", keyword)));
        // The matches go through findDepartmentTree rather than a plain find.
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findDepartmentTree(departmentCondition);
        return departments.toArray(new Department[0]);
    }

    @Override
    public Department[] getDepartmentTree(String userId) throws Exception {
        // No restriction apart from the valid-user condition, so the tree covers every department
        // that condition allows.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findDepartmentTree(departmentCondition);
        return departments.toArray(new Department[0]);
    }

    @Override
    QueryCondition createManagerDepartmentCondition(String userId, QueryCondition condition) {
        //超级管理员无需控制
        return condition;
    }
}
