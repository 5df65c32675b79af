/*
 * Declares lookups of positions (Post) and department positions (DepItem) for a user. They cover
 * all positions, those under a parent department, searches of department roles as an array or a
 * paged DataList, and the department-post tree.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Post;
import com.fr.stable.query.data.DataList;

public interface PostController {
    Post[] getPositions(String userId, String operator) throws Exception;

    Post[] getPositionsUnderParentDepartment(String userId, String parentDepartmentId, String operator) throws Exception;

    /**
     * Same parent-department scope as the line above, but it yields DepItem pairs instead of bare
     * Post objects and takes no operator.
     */
    DepItem[] getDepPositionsUnderParentDepartment(String userId, String parentDepartmentId) throws Exception;

    DepItem[] searchDepRoles(String userId, String operator)throws Exception;

    /**
     * Paged search; the operation types are varargs and may be empty.
     */
    DataList<DepItem> searchDepRoles(String userId, int page, int pageSize, String operator, OperationType... userOperationTypes)throws Exception;

    DepItem[] getDepartmentPostTree(String userId)throws Exception;

}
