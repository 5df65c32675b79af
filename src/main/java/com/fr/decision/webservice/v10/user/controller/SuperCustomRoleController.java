/*
 * Custom-role handling for a super administrator: a new role goes straight to the custom role
 * controller, and the query condition is returned unchanged, so the user ID adds no restriction.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.condition.QueryCondition;

public class SuperCustomRoleController extends AbstractCustomRoleController{
    public static final SuperCustomRoleController KEY = new SuperCustomRoleController();


    /**
     * Private, so KEY is the only instance.
     */
    private SuperCustomRoleController() {
    }

    @Override
    public void addCustomRole(String userId, CustomRole role) throws Exception {
        AuthorityContext.getInstance().getCustomRoleController().add(role);
    }

    @Override
    protected QueryCondition filterCustomCondition(String userId, QueryCondition queryCondition) {
        return queryCondition;
    }
}
