/*
 * Base for department queries. Both tree roots are synthetic Department objects with fixed ids,
 * not loaded from the store. The setRootDepartmentPrivilegeDetails hook is empty by default.
 * searchDepartments first scopes by user source and then by the subclass manager condition. A null
 * condition yields an empty list, and exact name or alias matches lead page 1.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.webservice.utils.PerfectMatch;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDepartmentController extends AbstractServiceController implements DepartmentController {

    /**
     * Returning null means the user manages no departments, and the search returns an empty list.
     */
    abstract QueryCondition createManagerDepartmentCondition(String userId, QueryCondition queryCondition) throws Exception;

    @Override
    public Department getDepartmentRoot(String userId) throws Exception {
        // Built fresh on every call with the fixed id "decision-dep-root"; the role tree uses a
        // separate id.
        final Department department = new Department().id("decision-dep-root").name("root");
        setRootDepartmentPrivilegeDetails(userId, department);
        return department;
    }

    @Override
    public Department getDepRoleRoot(String userId) throws Exception {
        final Department department = new Department().id("decision-dep-role-root").name("root");
        setRootDepartmentPrivilegeDetails(userId, department);
        return department;
    }

    @Override
    public DataList<Department> searchDepartments(String userId, int page, int count, String key) throws Exception {
        // 管理下属部门筛选
        QueryCondition queryCondition = createManagerDepartmentCondition(userId, getUserSourceCondition(QueryFactory.create()));
        if (queryCondition == null) {
            return new DataList<Department>().totalCount(0).list(new ArrayList<>());
        }
        // This one combined restriction is reused by both the exact-match query and the paged
        // query.
        Restriction basicRestriction = queryCondition.getRestriction();

        List<Department> departments = new ArrayList<>();
        // Exact matches are fetched unpaged only for page 1 with a key, and prepended ahead of the
        // page.
        if (page == 1 && StringUtils.isNotEmpty(key)) {
            departments = AuthorityContext.getInstance().getDepartmentController().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.and(PerfectMatch.ONLY.genereate("name", "alias", key), basicRestriction)));
        }

        // The paging condition starts from a fresh condition and only the combined restriction is
        // added back.
        queryCondition = getDefaultPageSortCondition(page, count, key, PerfectMatch.EXCLUDED, QueryFactory.create());
        DataList<Department> dataList = AuthorityContext.getInstance().getDepartmentController().findWithTotalCount(queryCondition.addRestriction(basicRestriction));
        departments.addAll(dataList.getList());
        dataList.setList(departments);
        return dataList;
    }

    /**
     * No-op by default; subclasses may add privilege details to the root nodes.
     */
    void setRootDepartmentPrivilegeDetails(String userId, Department department) throws Exception {

    }
}
