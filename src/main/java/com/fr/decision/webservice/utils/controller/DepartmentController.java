/*
 * Declares department queries scoped to a user: the children of a parent, keyword searches, the
 * whole tree, and two distinct root nodes.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.Department;
import com.fr.stable.query.data.DataList;

public interface DepartmentController {
    Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartmentId)throws Exception;

    Department[] searchDepartments(String userId, String keyword)throws Exception;

    /**
     * Paged form of the keyword search; it returns a DataList instead of the full array from the
     * overload above.
     */
    DataList<Department> searchDepartments(String userId, int page, int pageSize, String keyword)throws Exception;

    Department[] getDepartmentTree(String userId)throws Exception;

    Department getDepartmentRoot(String userId)throws Exception;

    Department getDepRoleRoot(String userId)throws Exception;

}
