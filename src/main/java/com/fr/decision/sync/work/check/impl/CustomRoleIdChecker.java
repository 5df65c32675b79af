/*
 * Specialises the id checker for custom roles: it supplies the role locale key used in log and
 * metric entries, and deletes platform custom roles by id when over removes renamed or
 * source-conflicting records.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.stable.query.QueryFactory;
import com.fr.third.guava.collect.Sets;

public class CustomRoleIdChecker extends AbstractIdChecker<CustomRole> {

    public CustomRoleIdChecker(OperationType creationType, SourceConflictStrategy sourceConflictStrategy, boolean useId,
            OneToOneCache<String, CustomRole> syncNameData, OneToOneCache<String, CustomRole> platformNameData) {
        super(creationType, sourceConflictStrategy, useId, syncNameData, platformNameData);
    }

    @Override
    protected String localeKey() {
        return "Dec-Role";
    }

    @Override
    protected void deletePlatformData(String... ids) throws Exception {
        // All ids go into one removeIn query on the id column; duplicate ids collapse in the set.
        AuthorityContext.getInstance().unWrap(CustomRoleController.class)
                .removeIn("id", Sets.newHashSet(ids), QueryFactory.create());
    }
}
