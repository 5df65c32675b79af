/*
 * Describes grade authorities with entity type code 1, the GradeAuthorityController interface and
 * the GradeAuthority data class. Their controller needs both the session and the personnel
 * controller.
 */
package com.fr.decision.authority.controller.provider.operator.impl;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public class GradeAuthorityOperator implements AuthorityOperatorProvider<GradeAuthority> {
    @Override
    public int getAuthorityEntityType() {
        // This is a constant code, distinct from the 2 returned by the connection operator.
        return 1;
    }

    @Override
    public Class<? extends AuthorityController<GradeAuthority>> getControllerInterfaceClass() {
        return GradeAuthorityController.class;
    }

    @Override
    public Class<GradeAuthority> getAuthorityDataClass() {
        return GradeAuthority.class;
    }

    @Override
    public AuthorityController<GradeAuthority> createAuthorityController(ControllerSession controllerSession
        , PersonnelController personnelController) {
        // Unlike the connection operator, this one hands both the session and the personnel
        // controller to the implementation.
        return new GradeAuthorityControllerImpl(controllerSession, personnelController);
    }
}
