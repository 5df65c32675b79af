/*
 * Contract for one kind of authority: it reports an entity type code, its controller interface and
 * its data class, and builds its controller from a session and a personnel controller.
 */
package com.fr.decision.authority.controller.provider.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public interface AuthorityOperatorProvider<T extends BaseAuthority> {
    int getAuthorityEntityType();

    Class<? extends AuthorityController> getControllerInterfaceClass();

    Class<T> getAuthorityDataClass();

    /**
     * Implementations may ignore personnelController; the connection operator does.
     */
    AuthorityController createAuthorityController(ControllerSession controllerSession, PersonnelController personnelController);
}
