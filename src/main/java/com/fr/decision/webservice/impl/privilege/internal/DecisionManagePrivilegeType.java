/*
 * Describes the platform-module internal privilege type and builds a readable path for each of its
 * authority nodes.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

public class DecisionManagePrivilegeType extends AbstractInternalPrivilegeType {

    @Override
    public String internalType() {
        return "platformModule";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        // A single entity type, 1, is accepted.
        return new Integer[]{1};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Authority_PlatformModule";
    }

    @Override
    public String getDetailNodeName(Authority privilege) {

        try {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(InterProviderFactory.getProvider().getLocText(
                    "Dec-Authority_PlatformModule"));
            resultBuilder.append("/");
            // The authority's display name is itself used as a locale key, so the result reads as
            // 'platform module label/translated display name'.
            resultBuilder.append(InterProviderFactory.getProvider().getLocText(privilege.getDisplayName()));

            return resultBuilder.toString();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return StringUtils.EMPTY;
        }

    }
}
