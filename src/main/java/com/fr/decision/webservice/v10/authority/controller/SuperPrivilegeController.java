/*
 * Forwards a privilege change to the processor picked by the operator's carrier type, using the
 * shorter processor overloads that take no current user, clearing option or flag. A blank entity
 * type sends the details to the plain authority update, and any other value is handed to the
 * external update. The private constructor leaves KEY as the only instance. The caller's user id
 * is accepted but never read here.
 */
package com.fr.decision.webservice.v10.authority.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.stable.StringUtils;

import java.util.List;

public class SuperPrivilegeController implements PrivilegeController {

    public static final SuperPrivilegeController KEY = new SuperPrivilegeController();

    private SuperPrivilegeController() {
    }

    @Override
    public void updatePrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        String carrierType = operator.getCarrierType();
        String entityType = operator.getEntityType();
        String carrierId = operator.getCarrierId();
        String entityId = operator.getEntityId();
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);
        if (StringUtils.isEmpty(entityType)) {
            privilegeProcessor.updateAuthority(carrierId, entityId, authorityDetails.toArray(new AuthorityDetail[0]));
        } else {
            privilegeProcessor.updateExternalAuthority(carrierId, entityId, authorityDetails.toArray(new AuthorityDetail[0]), entityType);
        }
    }

}
