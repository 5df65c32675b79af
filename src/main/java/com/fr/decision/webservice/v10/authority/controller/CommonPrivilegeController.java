/*
 * Forwards a privilege change to the processor picked by the operator's carrier type, on behalf of
 * the given current user. A blank entity type sends the details to the plain authority update. Any
 * other value is passed along to the external update. Both calls use no clearing option and a
 * false last flag, and the details list is copied into an array first. The private constructor
 * leaves KEY as the only instance.
 */
package com.fr.decision.webservice.v10.authority.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.stable.StringUtils;

import java.util.List;

public class CommonPrivilegeController implements PrivilegeController {

    public static final CommonPrivilegeController KEY = new CommonPrivilegeController();

    private CommonPrivilegeController() {
    }


    @Override
    public void updatePrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        String carrierType = operator.getCarrierType();
        String entityType = operator.getEntityType();
        String carrierId = operator.getCarrierId();
        String entityId = operator.getEntityId();
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(carrierType);
        // Only the emptiness of the entity type picks the branch; carrier id and entity id go
        // through unchanged either way.
        if (StringUtils.isEmpty(entityType)) {
            privilegeProcessor.updateAuthority(currentUserId, carrierId, entityId, authorityDetails.toArray(new AuthorityDetail[0]), UpdatePrivilegeClearOption.NONE, false);
        } else {
            privilegeProcessor.updateExternalAuthority(currentUserId, carrierId, entityId, authorityDetails.toArray(new AuthorityDetail[0]), entityType, UpdatePrivilegeClearOption.NONE, false);
        }
    }
}
