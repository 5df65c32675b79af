/*
 * Specialises the shared id checker for departments and adds a tree-table mode. When
 * isTreeTableData is set, each conflict hook raises a specific sync exception, so the sync stops
 * instead of relying on the parent's handling. Without the flag, every hook defers to the parent.
 * Platform departments are removed in id batches through the department controller.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.decision.webservice.exception.sync.SourceIdConflictException;
import com.fr.decision.webservice.exception.sync.SourceNameConflictException;
import com.fr.decision.webservice.exception.sync.SyncIdConflictException;
import com.fr.decision.webservice.exception.sync.SyncIdConflictWithPlatformException;
import com.fr.decision.webservice.exception.sync.SyncIdEmptyException;
import com.fr.decision.webservice.exception.sync.SyncNameConflictException;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.Set;

public class DepartmentIdChecker extends AbstractIdChecker<Department> {
    /**
     * Set only by the constructor; it switches the five conflict hooks below from the parent's
     * handling to throwing.
     */
    private boolean isTreeTableData;

    public DepartmentIdChecker(OperationType creationType,
                               SourceConflictStrategy sourceConflictStrategy,
                               boolean useId,
                               OneToOneCache<String, Department> syncNameData,
                               OneToOneCache<String, Department> platformNameData,
                               boolean isTreeTableData) {
        super(creationType, sourceConflictStrategy, useId, syncNameData, platformNameData);
        this.isTreeTableData = isTreeTableData;
    }

    @Override
    protected void resolveIdEmpty(String name) {
        // For tree data a missing id is fatal, so the exception is thrown and the parent's
        // handling is skipped.
        if (isTreeTableData) {
            throw SyncIdEmptyException.create(name);
        }
        super.resolveIdEmpty(name);
    }

    @Override
    protected boolean resolveIdConflictWithPlatform(String name, String platformId, String id) {
        // The parent decides whether this is an error. Only when it reports one does tree data
        // turn it into an exception; otherwise the flag is returned as is.
        boolean hasError = super.resolveIdConflictWithPlatform(name, platformId, id);
        if (hasError & isTreeTableData) {
            throw SyncIdConflictWithPlatformException.create(name, platformId, id);
        }
        return hasError;
    }

    @Override
    protected void resolveIdConflict(String name, String existedId, String id) {
        // Tree data throws at once with both ids, so the parent's id-conflict handling never runs.
        if (isTreeTableData) {
            throw SyncIdConflictException.create(name, existedId, id);
        }
        super.resolveIdConflict(name, existedId, id);
    }

    @Override
    protected void resolveNameConflict(String name, String formerName, String id) {
        // Only the incoming and former names go into the exception; the id reaches only the
        // parent's handling.
        if (isTreeTableData) {
            throw SyncNameConflictException.create(name, formerName);
        }
        super.resolveNameConflict(name, formerName, id);
    }

    @Override
    protected boolean resolveSourceConflict(Entry<String, Department> platformEntry,
                                            Entry<String, Department> syncEntry,
                                            SourceConflictStrategy strategy) {
        // The parent applies the strategy first; the platform entry's creation type is then read
        // for the exception message.
        boolean hasError = super.resolveSourceConflict(platformEntry, syncEntry, strategy);
        OperationType platformType = platformEntry.getValue().getCreationType();
        if (hasError && isTreeTableData) {
            // Equal keys on the two entries are reported as a name conflict. Differing keys are
            // reported as an id conflict that carries both keys.
            if (platformEntry.getKey().equals(syncEntry.getKey())) {
                throw SourceNameConflictException.create(syncEntry.getKey(), platformType);
            } else {
                throw SourceIdConflictException.create(syncEntry.getKey(), platformEntry.getKey(), platformType);
            }
        }
        return hasError;
    }

    @Override
    protected String localeKey() {
        return "Dec-Department";
    }

    @Override
    protected void deletePlatformData(String... ids) throws Exception {
        // The ids are deduplicated into a set and split with a limit of 500, so each
        // removeWithoutChildren call gets an in-restriction over one chunk rather than all ids.
        DepartmentController controller = AuthorityContext.getInstance().unWrap(DepartmentController.class);
        for (Set<String> idSet : CollectionUtil.splitSet(Sets.newHashSet(ids), 500)) {
            controller.removeWithoutChildren(QueryFactory.create().addRestriction(RestrictionFactory.in("id", idSet)));
        }
    }
}
