/*
 * Builds the department and post items a non-super manager may see, with each department lookup
 * going to the grade authority controller along with the manager's user ID. Each query starts from
 * a fresh condition passed through getUserSourceCondition. Departments are turned into DepItem
 * entries first and posts are appended after them, so callers get departments before posts. The
 * dep-role and department hooks forward to the same authority controller, passing the condition
 * first and the user ID second.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonPostController extends AbstractPostController {

    /**
     * Shared instance; the class declares no instance fields, so one object can serve every
     * caller.
     */
    public static final CommonPostController KEY = new CommonPostController();

    /**
     * Fetched from AuthorityContext on every call instead of being stored, so each method below
     * looks it up again; a failed lookup surfaces as the declared Exception.
     */
    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    @Override
    public DepItem[] getDepPositionsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        List<DepItem> depItemList = new ArrayList<DepItem>();
        // The query asks for alias order, and the returned list is sorted by alias again in memory
        // before conversion.
        QueryCondition departmentCondition = getUserSourceCondition(QueryFactory.create()).addSort("alias");
        departmentCondition.addRestriction(RestrictionFactory.eq("parentId", parentDepartId));
        List<Department> departments = getAuthorityController().findManagerDepartmentsWithFake(departmentCondition, userId);

        // Collections.sort is stable, so departments with equal aliases keep the order the
        // controller returned.
        Collections.sort(departments,new Comparator<Department>() {
            @Override
            public int compare(Department dep, Department dep2) {
                return ComparatorUtils.compare(dep.getAlias(),dep2.getAlias());
            }
        });

        departments2DepItems(departments,depItemList);
        // Posts are only added when a parent ID is given; a null or empty parent yields child
        // departments alone.
        if (StringUtils.isNotEmpty(parentDepartId)){
            // Before any posts are listed, this checks whether the parent itself is among the
            // manager's departments when fake entries are left out. If the manager can see child
            // departments of the parent but not the parent, the result holds those departments and
            // no posts.
            List<Department> parent = getAuthorityController().findManagerDepartmentsWithoutFake(QueryFactory.create().addRestriction(RestrictionFactory.eq("id",parentDepartId)),userId);
            if (parent == null || parent.isEmpty()){
                return depItemList.toArray(new DepItem[0]);
            }
            QueryCondition postCondition = getUserSourceCondition(QueryFactory.create()).addSort("alias");
            List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(parentDepartId,postCondition);

            // Appended after the departments, so each post follows all sibling departments in the
            // array.
            posts2DepItems(posts,depItemList,parentDepartId);
        }

        return depItemList.toArray(new DepItem[0]);
    }

    @Override
    QueryCondition createManagerDepRoleQueryCondition(String userId, QueryCondition condition) throws Exception {
        return getAuthorityController().createManagerDepRoleQueryCondition(condition, userId);
    }

    @Override
    List<DepRole> findManagerDepRole(String userId, QueryCondition depRoleCondition) throws Exception {

        return getAuthorityController().findManagerDepRole(depRoleCondition, userId);
    }

    @Override
    List<Department> findManagerDepartments(String userId, QueryCondition condition) throws Exception {
        return getAuthorityController().findManagerDepartmentsWithFake(condition,userId);
    }

    @Override
    public DepItem[] getDepartmentPostTree(String userId) throws Exception {
        List<DepItem> depItemList = new ArrayList<DepItem>();
        QueryCondition departmentCondition = getUserSourceCondition(QueryFactory.create());
        List<Department> departments = getAuthorityController().findManagerDepartmentsWithFake(departmentCondition, userId);

        for (Department department : departments) {
            String departmentId = department.getId();

            // The department entry is added before its posts, so each department is directly
            // followed by its own posts.
            department2DepItems(department,depItemList);

            // Posts are fetched only for departments whose authority detail list is empty; a
            // department with any detail entries adds just its own item.
            if (department.getAuthorityDetailList().isEmpty()) {
                List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(departmentId, getUserSourceCondition(QueryFactory.create()));
                posts2DepItems(posts,depItemList,departmentId);
            }
        }


        return depItemList.toArray(new DepItem[0]);
    }
}
