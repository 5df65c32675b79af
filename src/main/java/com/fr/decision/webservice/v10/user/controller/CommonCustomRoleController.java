/*
 * Custom-role controller that checks and grants management rights through the grade authority
 * controller and the authorize authority type.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.condition.QueryCondition;

public class CommonCustomRoleController extends AbstractCustomRoleController {
    public static final CommonCustomRoleController KEY = new CommonCustomRoleController();

    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    @Override
    public void addCustomRole(String userId, CustomRole role) throws Exception {
        // The role is stored first, then the creating user is given ACCEPT on the role's id under
        // this authority type, so that the creator can manage the role.
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        //自定义角色的管理员需要赋予管理该角色的权限
        getAuthorityController().setUserAuthorityValue(userId, AuthorityValue.ACCEPT, role.getId(), getAuthorityType());
    }

    @Override
    protected QueryCondition filterCustomCondition(String userId, QueryCondition queryCondition) throws Exception {
        // Management filtering of custom roles is handed to the grade authority controller, using
        // the calling user's id.
        return getAuthorityController().createManagerCustomRoleQueryCondition(queryCondition, userId);
    }
}
