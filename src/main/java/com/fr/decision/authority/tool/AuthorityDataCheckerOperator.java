/*
 * Seeds and repairs the authority data that the decision platform expects at startup. run writes a
 * fixed tree of management menu entries and a homepage entry, ensures the superusers custom role
 * exists, and adds entries for every registered SystemOptionProvider. When the SystemConfig
 * data-check flag is set, it repairs edit grants and full paths once and then clears the flag.
 * onRegisterDataOperator subscribes to plugin start and stop events so that provider entries are
 * added or removed later, each batch in its own transaction. Built-in entries are upserted on
 * every run, while the role is only created when it is absent.
 */
package com.fr.decision.authority.tool;

import com.fr.cert.token.lang.Collections;
import com.fr.config.Configuration;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.fun.SystemOptionProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AuthorityDataCheckerOperator implements AuthorityInitialDataChecker, AuthorityInnerDataOperator {
    /**
     * Offset added to provider sort indexes so plugin entries sort after the built-in management
     * entries, whose indexes go no higher than 14.
     */
    private static final int ADDITIONAL_SORT_INDEX_START = 1000;

    /**
     * Order matters: authority objects and the role are written before checkAuthority repairs
     * grants. checkCustomRole and checkAuthority can throw and stop the sequence, while the object
     * writes log their own failures and carry on.
     */
    @Override
    public void run(ControllerSession session) throws Exception {
        checkManagementDirectory(session);
        checkHomepage(session);
        checkCustomRole(session);
        checkAdditional(session);
        checkAuthority(session);
    }

    /**
     * Only subscribes to plugin events here; the work happens later, when a plugin that
     * contributes SystemOptionProvider starts or stops.
     */
    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {
        registerAdditional(transactionProvider, session);
    }

    @Override
    public void onUnregisterDataOperator() {
    }

    /**
     * Makes accepted authorize grants on entity type 0 carry an accepted edit grant for the same
     * entity and role. A rejected edit grant is flipped to ACCEPT. If no edit grant exists and the
     * object exists with an expandType other than 1, a new ACCEPT edit grant is added. For
     * example, for role R with authorize ACCEPT on E: an edit REJECT for (E,R) becomes ACCEPT;
     * with no edit row and E.expandType 3, a row is added; with E.expandType 1, nothing happens.
     * All errors are logged and the rest of the pass is abandoned.
     */
    private void checkEditAuthority(ControllerSession session) {
        try {
            List<AuthorityEntity> authorityEntityList = session.getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", 0))
                    .addRestriction(RestrictionFactory.eq("authorityType", AuthorizeAuthorityType.TYPE))
                    .addRestriction(RestrictionFactory.eq("authority", AuthorityValue.ACCEPT)));
            List<AuthorityEntity> addList = new ArrayList<>();

            for (AuthorityEntity authorityEntity : authorityEntityList) {
                String entityId = authorityEntity.getAuthorityEntityId();
                AuthorityEntity rejectEditAuthority = getEditAuthorityEntity(session, authorityEntity, AuthorityValue.REJECT);
                if (rejectEditAuthority != null) {
                    rejectEditAuthority.setAuthority(AuthorityValue.ACCEPT);
                    session.getAuthorityDAO().update(rejectEditAuthority);
                } else {
                    // The authority row's entity id is used as the authority object id; a missing
                    // object (null) means no edit grant is added.
                    AuthorityObjectEntity authority = (AuthorityObjectEntity) session.getAuthorityObjectDAO().getById(entityId);
                    AuthorityEntity acceptEditAuthority = getEditAuthorityEntity(session, authorityEntity, AuthorityValue.ACCEPT);
                    if (acceptEditAuthority == null && authority != null && authority.getExpandType() != 1) {
                        addList.add(authorityEntity);
                    }
                }
            }
            // New rows are collected first and added after the scan, so inserts do not happen in
            // the middle of the per-grant lookups.
            for (AuthorityEntity authorityEntity : addList) {
                // The new grant copies entity id, entity type, role id and role type from the
                // authorize grant and gets a fresh UUID.
                session.getAuthorityDAO().add(new AuthorityEntity().id(UUIDUtil.generate()).authority(AuthorityValue.ACCEPT).authorityType(EditAuthorityType.TYPE).authorityEntityId(authorityEntity.getAuthorityEntityId()).authorityEntityType(authorityEntity.getAuthorityEntityType()).roleId(authorityEntity.getRoleId()).roleType(authorityEntity.getRoleType()));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Finds one edit grant matching the given grant's entity type, entity id, role id and role
     * type with the requested value (ACCEPT or REJECT), or null when none matches.
     */
    private AuthorityEntity getEditAuthorityEntity(ControllerSession session, AuthorityEntity authorityEntity, AuthorityValue authorityValue) throws Exception {
        return session.getAuthorityDAO().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", authorityEntity.getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityType", EditAuthorityType.TYPE))
                .addRestriction(RestrictionFactory.eq("authority", authorityValue))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityEntity.getAuthorityEntityId()))
                .addRestriction(RestrictionFactory.eq("roleId", authorityEntity.getRoleId()))
                .addRestriction(RestrictionFactory.eq("roleType", authorityEntity.getRoleType())));
    }

    /**
     * Upsert, so running again overwrites any stored display name, parent, path or sort index with
     * the values passed in. Failures are logged, not thrown.
     */
    private void checkEnableAuthorityObject(ControllerSession session, AuthorityObjectEntity entity) {
        try {
            session.getAuthorityObjectDAO().addOrUpdate(entity);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Removes the object only if it is stored, so stopping a plugin whose entry was never written
     * is a no-op.
     */
    private void checkDisableAuthorityObject(ControllerSession session, AuthorityObjectEntity entity) {
        try {
            if (session.getAuthorityObjectDAO().getById(entity.getId()) != null) {
                session.getAuthorityObjectDAO().remove(entity.getId());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Writes the built-in management tree. The root has no parent. Its children point at it with
     * fullPath "decision-management-root", and siblings are ordered by sortIndex (directory 1,
     * user 2, authority 3 … map 14). Display names are message keys, stored as given.
     */
    private void checkManagementDirectory(ControllerSession session) {
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-root").displayName(
                "Dec-Generic-Manager_System").expandType(1).sortIndex(
                1));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-schedule").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Simple_Scheduler").expandType(1).sortIndex(
                10));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-directory").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Report_Manager").expandType(1).sortIndex(
                1));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-user").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-User_Manager").expandType(1).sortIndex(
                2));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-authority").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Privilege_Manager").expandType(1).sortIndex(
                3));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-system").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Server_Setting").expandType(1).sortIndex(
                4));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-appearance").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Look_And_Feel").expandType(1).sortIndex(
                6));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-connection").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-System-Connection_List").expandType(1).sortIndex(
                7));
        // Third-level entries store the ancestor ids joined by "-_-" as fullPath, e.g. root then
        // connection gives "decision-management-root-_-decision-management-connection".
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-connection-management").parentId(
                "decision-management-connection").fullPath("decision-management-root-_-decision-management-connection").displayName(
                "Dec-Module_Connection_Management").expandType(1).sortIndex(
                1));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-connection-dataset").parentId(
                "decision-management-connection").fullPath("decision-management-root-_-decision-management-connection").displayName(
                "Dec-Module_Connection_Dataset").expandType(1).sortIndex(
                2));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-register").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Simple_Register").expandType(1).sortIndex(
                8));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-mobile").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Mobile-Mobile_Dev_Binding").expandType(1).sortIndex(
                11));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-plugin").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Plugin_Operate").expandType(1).sortIndex(
                9));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-System_Monitor").expandType(1).sortIndex(
                5));
        // Maintenance children share one sortIndex sequence of their own (cluster 1, backup 2, log
        // 3, memory 4, detect 5, cloud operations 7, transference 8), separate from the root-level
        // ordering.
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-cluster").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Cluster_Configuration").expandType(1).sortIndex(
                1));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-memory").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Monitor-Menu_Memory_Manager").expandType(1).sortIndex(
                4));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-backup").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Monitor-Menu_Backup_Restore").expandType(1).sortIndex(
                2));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-detect").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Monitor-Menu_Intelligent_Detection").expandType(1).sortIndex(
                5));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-log").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Monitor-Menu_Decision_Log").expandType(1).sortIndex(
                3));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-cloud-operations").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Intelligent_Cloud_Operations").expandType(1).sortIndex(
                7));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-maintenance-transference").parentId(
                "decision-management-maintenance").fullPath("decision-management-root-_-decision-management-maintenance").displayName(
                "Dec-Management_Resource_Migration").expandType(1).sortIndex(
                8));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-security").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Security_Management").expandType(1).sortIndex(
                12));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-template").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Template_Management").expandType(1).sortIndex(
                13));
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-management-map").parentId(
                "decision-management-root").fullPath("decision-management-root").displayName(
                "Dec-Module-Management_Map").expandType(1).sortIndex(
                14));
    }

    /**
     * The homepage root has expandType 3, unlike the management entries, and sets neither parent
     * nor sort index.
     */
    private void checkHomepage(ControllerSession session) {
        checkEnableAuthorityObject(session, new AuthorityObjectEntity().id(
                "decision-homepage-root").displayName(
                "Dec-Homepage_management").expandType(3));
    }

    /**
     * The superusers role is only inserted when its fixed id is missing, so an existing role keeps
     * whatever name and enable state it already has. DAO errors propagate out of run.
     */
    private void checkCustomRole(ControllerSession session) throws Exception {
        CustomRoleEntity superUserRole = (CustomRoleEntity) session.getCustomRoleDAO().getById("super-user-custom-role");
        if (superUserRole == null) {
            superUserRole = new CustomRoleEntity().id("super-user-custom-role").name("superusers").enable(true).creationType(
                    ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY);
            session.getCustomRoleDAO().add(superUserRole);
        }
    }

    /**
     * Covers providers already registered when the check runs. Plugins started later are handled
     * by the listeners in registerAdditional.
     */
    private void checkAdditional(ControllerSession session) {
        Set<SystemOptionProvider> providers = ExtraDecisionClassManager.getInstance().getArray("SystemOptionProvider");
        for (SystemOptionProvider provider : providers) {
            checkEnableAuthorityObject(session, createAuthorityObjectEntity(provider));
        }
    }

    /**
     * Both listeners are filtered to plugins that contribute SystemOptionProvider to
     * ExtraDecision. They capture the transaction provider and session given at registration and
     * use them for every later event.
     */
    private void registerAdditional(final TransactionProvider transactionProvider, final ControllerSession session) {
        Filter<PluginContext> filter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraDecision, "SystemOptionProvider");
            }
        };

        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                // Uses only the providers of the plugin that fired the event, not every registered
                // provider.
                Set<SystemOptionProvider> providers = context.getRuntime().get(PluginModule.ExtraDecision, "SystemOptionProvider");
                checkAuthorityObjectEntity(transactionProvider, providers, new Action() {
                    @Override
                    public void run(SystemOptionProvider provider) {
                        checkEnableAuthorityObject(session, createAuthorityObjectEntity(provider));
                    }
                });
            }
        }, filter);

        // On plugin stop, each of that plugin's entries is removed by the id the provider reports.
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                Set<SystemOptionProvider> providers = context.getRuntime().get(PluginModule.ExtraDecision, "SystemOptionProvider");
                checkAuthorityObjectEntity(transactionProvider, providers, new Action() {
                    @Override
                    public void run(SystemOptionProvider provider) {
                        checkDisableAuthorityObject(session, createAuthorityObjectEntity(provider));
                    }
                });
            }
        }, filter);
    }

    /**
     * Maps a provider onto an authority object with expandType 1, like the built-in entries, and
     * offsets its sort index, e.g. provider sortIndex 5 becomes 1005.
     */
    private AuthorityObjectEntity createAuthorityObjectEntity(SystemOptionProvider provider) {
        return new AuthorityObjectEntity().id(provider.id()).parentId(provider.parentId()).fullPath(
                provider.fullPath()).displayName(provider.displayName()).expandType(
                1).sortIndex(
                ADDITIONAL_SORT_INDEX_START + provider.sortIndex());
    }

    /**
     * Runs the action for every provider inside one transaction opened on the given provider, and
     * returns early when Collections.isEmpty reports no providers.
     */
    private void checkAuthorityObjectEntity(TransactionProvider transactionProvider, Set<SystemOptionProvider> providers, Action action) {
        if (Collections.isEmpty(providers)) {
            return;
        }
        try {
            transactionProvider.openSession();
            transactionProvider.beginTransaction();

            for (SystemOptionProvider provider : providers) {
                // The current actions catch and log their own DAO errors, so a single failed write
                // does not reach the catch below and the transaction still commits.
                action.run(provider);
            }

            transactionProvider.commitTransaction();
        } catch (Exception e) {
            // Rollback happens before logging; only the message is logged, without the stack
            // trace.
            transactionProvider.rollbackTransaction();
            FineLoggerFactory.getLogger().error("Failed to add system option:" + e.getMessage());
        } finally {
            // The session is closed on every path, including after a rollback.
            transactionProvider.closeSession();
        }
    }

    /**
     * Runs the repairs only while SystemConfig's data-check flag is on. checkEditAuthority
     * swallows its errors, but if a full-path check throws, the flag is not cleared and the
     * repairs run again on the next start.
     */
    private void checkAuthority(ControllerSession session) throws Exception {
        if (SystemConfig.getInstance().getDataCheck()) {
            checkEditAuthority(session);
            AuthorityFullPathCheckerUtils.checkDepartmentFullPath(session);
            AuthorityFullPathCheckerUtils.checkDepRoleFullPath(session);
            AuthorityFullPathCheckerUtils.checkDirectoryFullPath(session);
            // Clears the flag through a configuration update on SystemConfig, so the repairs do
            // not run again until the flag is set back to true.
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    SystemConfig.getInstance().setDataCheck(false);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{SystemConfig.class};
                }
            });
            FineLoggerFactory.getLogger().info("Data check completed!");
        }
    }

    /**
     * Per-provider callback so the same transaction wrapper serves both the add-on-start and
     * remove-on-stop paths.
     */
    interface Action {
        void run(SystemOptionProvider provider);
    }
}
