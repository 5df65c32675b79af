/*
 * Supplies shared defaults for the internal privilege types: an empty detail node name, a
 * localized label for the authority type, an add or delete operate label, and a fixed module key.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.locale.InterProviderFactory;

public abstract class AbstractInternalPrivilegeType implements InternalPrivilegeType {

    @Override
    public String getDetailNodeName(Authority privilege) {
        return "";
    }

    @Override
    public String generatePrivilegeType(AuthorityType privilegeType) throws Exception {
        return InterProviderFactory.getProvider().getLocText(privilegeType.authorityTypeLocaleKey());
    }

    @Override
    public String generateOperateType(AuthorityValue authorityValue) throws Exception {
        // REJECT maps to the delete label; every other value, null included, maps to add.
        return authorityValue == AuthorityValue.REJECT ? "Dec-Log_Delete" : "Dec-Log_Add";
    }

    @Override
    public String getModule() {
        return "Dec-Module-Privilege_Manager";
    }
}
