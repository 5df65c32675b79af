/*
 * Describes the homepage internal privilege type, which accepts entity types 2 and 3 and labels
 * each homepage authority under the entry and homepage-management labels.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

public class HomePagePrivilegeType extends AbstractInternalPrivilegeType {

    @Override
    public String internalType() {
        return "homepage";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return new Integer[]{2, 3};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Manage_Homepages";
    }

    @Override
    public String getDetailNodeName(Authority privilege) {

        try {
            StringBuilder resultBuilder = new StringBuilder();
            // The path starts with the entry label rather than this type's own locale key, and it
            // always ends with the entry's full path: 'Entry/Homepage management/<full path>'.
            resultBuilder.append(InterProviderFactory.getProvider().getLocText("Dec-Authority_Entry"));
            resultBuilder.append("/");
            resultBuilder.append(InterProviderFactory.getProvider().getLocText("Dec-Homepage_management"));
            resultBuilder.append("/");
            resultBuilder.append(EntryService.getInstance().getEntryFullPath(privilege));

            return resultBuilder.toString();
        } catch (Exception e) {
            // Exceptions are logged as warnings and produce an empty string.
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return StringUtils.EMPTY;
        }

    }
}
