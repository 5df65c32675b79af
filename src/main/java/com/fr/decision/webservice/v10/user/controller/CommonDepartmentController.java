/*
 * Answers department tree, child-list and search requests, limiting results to departments the
 * grade authority controller lets the user manage. Searches expand each match with ancestor ids
 * taken from fullPath, so parent chains can be shown. The root node's rights are set by checking
 * whether the user can see the root DepRole.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonDepartmentController extends AbstractDepartmentController {
    public static final CommonDepartmentController KEY = new CommonDepartmentController();

    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    @Override
    public Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        // The query keeps only valid-source departments that are direct children of
        // parentDepartId, sorted by alias.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create()).addSort("alias");
        departmentCondition.addRestriction(RestrictionFactory.eq("parentId", parentDepartId));
        List<Department> departments = getAuthorityController().findManagerDepartmentsWithFake(departmentCondition, userId);
        // Sorted again in memory by alias, so the result order does not depend on the order
        // findManagerDepartmentsWithFake returns.
        Collections.sort(departments, new Comparator<Department>() {
            @Override
            public int compare(Department dep, Department dep2) {
                return ComparatorUtils.compare(dep.getAlias(), dep2.getAlias());
            }
        });
        return departments.toArray(new Department[0]);
    }

    @Override
    public Department[] searchDepartments(String userId, String keyword) throws Exception {
        // Fetches up to 10 name matches within the valid user source; their ancestors are added
        // below.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create().count(10).addRestriction(RestrictionFactory.like("name", keyword)));
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().find(departmentCondition);
        Set<String> parentIds = new HashSet<String>();
        // Department c with fullPath "a-_-b" contributes the ids c, a and b; the set drops ids
        // shared by several matches.
        for (Department department : departments) {
            parentIds.add(department.getId());
            String fullPath = department.getFullPath();
            if (StringUtils.isNotEmpty(fullPath)) {
                String[] array = fullPath.split("-_-");
                parentIds.addAll(Arrays.asList(array));
            }
        }
        // With no matches, returns early instead of querying with an empty id list.
        if (parentIds.isEmpty()) {
            return new Department[0];
        }
        QueryCondition queryCondition = QueryFactory.create().
                addRestriction(RestrictionFactory.in("id", parentIds));
        // This lookup by id adds no user-source filter, only the user's management rights.
        List<Department> result = getAuthorityController().findManagerDepartmentsWithFake(queryCondition, userId);
        return result.toArray(new Department[0]);
    }

    @Override
    public Department[] getDepartmentTree(String userId) throws Exception {
        //获取管理权限下的所有department
        QueryCondition departmentCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        // Returns every valid-source department the user manages as a flat, unsorted array.
        List<Department> departments = getAuthorityController().findManagerDepartmentsWithFake(departmentCondition, userId);
        return departments.toArray(new Department[0]);
    }

    //判断是否有列表根节点的权限
    @Override
    void setRootDepartmentPrivilegeDetails(String userId, Department department) throws Exception {
        // The root DepRole has the fixed id decision-dep-role-root.
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "decision-dep-role-root"));
        List<DepRole> depRoles = getAuthorityController().findManagerDepRole(queryCondition, userId);
        // If the user cannot see the root DepRole, the department gets a single REJECT detail of
        // this authority type; otherwise its details are left unchanged.
        if(depRoles.isEmpty()){
            List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
            details.add(new AuthorityDetail().authorityType(getAuthorityType()).authorityValue(AuthorityValue.REJECT));
            department.setAuthorityDetailList(details);
        }
    }

    @Override
    QueryCondition createManagerDepartmentCondition(String userId, QueryCondition condition) throws Exception{
        // Hands the manager restriction to the grade authority controller for this user.
        return getAuthorityController().createManagerDepartmentQueryCondition(condition, userId);
    }
}
