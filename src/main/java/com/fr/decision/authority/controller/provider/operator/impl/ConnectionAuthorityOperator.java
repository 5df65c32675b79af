/*
 * Describes connection authorities with entity type code 2, the ConnectionAuthorityController
 * interface and the ConnectionAuthority data class. Their controller is built from the controller
 * session alone.
 */
package com.fr.decision.authority.controller.provider.operator.impl;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.controller.ConnectionAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public class ConnectionAuthorityOperator implements AuthorityOperatorProvider<ConnectionAuthority> {
    @Override
    public int getAuthorityEntityType() {
        // This is a constant code, while the grade operator reports 1, so the two kinds can be
        // told apart by it.
        return 2;
    }

    @Override
    public Class<? extends AuthorityController<ConnectionAuthority>> getControllerInterfaceClass() {
        return ConnectionAuthorityController.class;
    }

    @Override
    public Class<ConnectionAuthority> getAuthorityDataClass() {
        return ConnectionAuthority.class;
    }

    @Override
    public AuthorityController<ConnectionAuthority> createAuthorityController(ControllerSession controllerSession
        , PersonnelController personnelController) {
        // personnelController is not passed on. The controller receives only the session, so
        // whatever personnel argument is given, null included, has no effect here.
        return new ConnectionAuthorityControllerImpl(controllerSession);
    }
}
