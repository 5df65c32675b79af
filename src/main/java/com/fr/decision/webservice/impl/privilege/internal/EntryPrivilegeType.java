/*
 * Describes the entry internal privilege type and turns an entry authority into a slash-separated
 * path of localized labels, with the homepage root and directory root ids handled as special
 * cases.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

public class EntryPrivilegeType extends AbstractInternalPrivilegeType {
    @Override
    public String internalType() {
        return "entry";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        // The accepted entity types come from RoleTypePrivilegeProcessFactory rather than from a
        // fixed list here.
        return RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes();
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Authority_Entry";
    }

    @Override
    public String getDetailNodeName(Authority privilege) {
        try {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(InterProviderFactory.getProvider().getLocText(
                    "Dec-Authority_Entry"));
            resultBuilder.append("/");
            // The homepage root id yields 'Entry/Homepage management' and stops there, with no
            // entry path appended.
            if (StringUtils.equals(privilege.getId(), "decision-homepage-root")) {
                resultBuilder.append(InterProviderFactory.getProvider().getLocText("Dec-Homepage_management"));
            } else {
                resultBuilder.append(InterProviderFactory.getProvider().getLocText("Dec-Entry_Management"));
                // The directory root yields only 'Entry/Entry Management'; any other id also gets
                // its full path from EntryService, e.g. 'Entry/Entry Management/<full path>'.
                if (!StringUtils.equals(privilege.getId(), "decision-directory-root")) {
                    resultBuilder.append("/");
                    resultBuilder.append(EntryService.getInstance().getEntryFullPath(privilege));
                }
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return StringUtils.EMPTY;
        }
    }
}
