/*
 * Declares custom role lookups for a user within a category, either paged into a DataList or all
 * at once, plus adding a role.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.data.DataList;

public interface CustomRoleController {
    /**
     * The operation types are varargs, so callers may pass none.
     */
    DataList<CustomRole> getCustomRoles(String username, int page, int pageSize, String categoryId, OperationType... userOperationTypes) throws Exception;

    CustomRole[] getAllCustomRoles(String username, String categoryId) throws Exception;

    void addCustomRole(String username, CustomRole customRole) throws Exception;
}
