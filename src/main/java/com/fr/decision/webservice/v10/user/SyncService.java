/*
 * Synchronizes users, custom roles, departments and posts from a configured user dataset into the
 * authority store. setSyncConfig saves the new config and then handles the synced data in one of
 * two ways. If the same dataset stays on, it removes only the kinds of synced records whose id
 * column is newly set. Otherwise it wipes all synced data and kicks out online non-admin users. It
 * then runs one sync on a background thread and reschedules a repeating Quartz job. Every run
 * records DOING, then SUCCESS or FAIL, in a shared status store under the "syncUser" key, which
 * also blocks overlapping runs.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.SyncUserStatus;
import com.fr.decision.sync.TableDataSyncAction;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.exception.user.UserDataSetChangeUserNotKickOutException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.sync.SyncUserJob;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * User data sync service.
 */
public class SyncService {

    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed object.
     */
    private static volatile SyncService instance;

    /**
     * Used both as the Quartz job name and as the key of the status entry in the sync process
     * store.
     */
    private static final String SYNC_USER_JOB_NAME = "syncUser";
    private static final String SYNC_USER_JOB_GROUP = "syncGroup";

    public static SyncService getInstance() {
        if (instance == null) {
            synchronized (SyncService.class) {
                if (instance == null) {
                    instance = new SyncService();
                }
            }
        }
        return instance;
    }

    /**
     * The order is significant: the old config is read first, because its id columns and turnOn
     * flag are still needed after the new config is saved.
     */
    public void setSyncConfig(UserDataSetBean userDataSetBean) throws Exception {
        // Captured before the save below overwrites the stored config.
        final UserDataSetBean oldDataSerBean = ConfigService.getInstance().getUserDataSetConfig();
        final String newDataSetName = userDataSetBean.getDataSetName();
        final String oldDataSetName = UserDataSetConfig.getInstance().getDataSetName();
        final boolean turnOn = userDataSetBean.isTurnOn();

        // The detail is parsed before the conflict strategy is forced to IGNORE. The background
        // sync therefore runs with the strategy the caller sent, while the stored config always
        // holds IGNORE.
        final SyncDetail detail = SyncDetail.parse(userDataSetBean);

        userDataSetBean.setSourceConflictStrategy(SourceConflictStrategy.IGNORE);

        ConfigService.getInstance().setUserDataSetConfig(userDataSetBean);

        // Only an enabled sync on the same dataset keeps existing synced data. A renamed dataset,
        // or turning sync off, removes all synced records and kicks out every online user except
        // admins.
        if (turnOn && ComparatorUtils.equals(newDataSetName, oldDataSetName)) {
            dealWithIdChange(oldDataSerBean, userDataSetBean);
        } else {
            cleanupOldData();
            kickOutCurrentUsers(new UserDataSetChangeUserNotKickOutException());
        }

        // When sync is off, the scheduled job is removed and no sync runs.
        if (!turnOn) {
            deleteSyncUserJob();
            return;
        }

        // A new single-thread executor is created per call, so this method returns before the sync
        // finishes and any sync exception only reaches the log.
        final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("syncUser"));
        executor.execute(() -> {
            SyncResultData resultData = null;
            try {
                resultData = synchronize(detail);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            // A null result means the sync failed or was skipped because it was off or another run
            // was DOING. If the previous config was off, turnOn is stored back as false, so a
            // first enable that yields no result leaves sync disabled.
            if (resultData == null && !oldDataSerBean.isTurnOn()) {
                Configurations.update(new WorkerAdaptor(UserDataSetConfig.class) {
                    @Override
                    public void run() {
                        UserDataSetConfig.getInstance().setTurnOn(false);
                    }
                });
            }
            try {
                // Runs after the sync attempt and rereads turnOn from the config, so a reverted
                // flag above leads to no job being scheduled.
                addOrUpdateSyncUserJob();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        });
        executor.shutdown();

    }

    /**
     * Returns null when no entry exists. A finished entry (anything but DOING) is deleted once
     * read, so each result is reported once, while a running one stays visible.
     */
    public SyncUserStatus getSyncStatus() throws Exception {
        SyncUserStatus syncUserStatus = (SyncUserStatus) DecisionStatusService.syncUserProcessService().get(SYNC_USER_JOB_NAME);
        if (syncUserStatus != null && syncUserStatus.getStatus() != SyncUserStatus.Status.DOING) {
            DecisionStatusService.syncUserProcessService().delete(SYNC_USER_JOB_NAME);
        }
        return syncUserStatus;
    }

    public SyncResultData synchronize() throws Exception {
        final SyncDetail syncDetail = SyncDetail.generate();
        return synchronize(syncDetail);
    }

    /**
     * Returns null without running when sync is off or another run is DOING. The status check and
     * the DOING write are separate calls.
     */
    public SyncResultData synchronize(final SyncDetail syncDetail) throws Exception {
        if (UserDataSetConfig.getInstance().isTurnOn() == false) {
            return null;
        }
        synchronized (SyncService.class) {
            final SyncUserStatus syncUserStatus = (SyncUserStatus) DecisionStatusService.syncUserProcessService().get(SYNC_USER_JOB_NAME);
            if (syncUserStatus != null && syncUserStatus.getStatus() == SyncUserStatus.Status.DOING) {
                FineLoggerFactory.getLogger().error("already exist sync user job, please increase your sync rate and wait");
                return null;
            }
            // Marked DOING before the work starts, so concurrent callers stop at the check above.
            storeSyncResult(SyncUserStatus.Status.DOING, null, null);
        }
        try {
            SyncResultData data = AuthorityContext.getInstance().doPersonnelWork(TableDataSyncAction.create(syncDetail));
            storeSyncResult(SyncUserStatus.Status.SUCCESS, data, null);
            return data;
        } catch (Exception e) {
            // The failure is stored with its exception and then rethrown to the caller.
            storeSyncResult(SyncUserStatus.Status.FAIL, null, e);
            throw e;
        }
    }

    private void deleteSyncUserJob() throws SchedulerException {
        final JobKey jobKey = new JobKey(SYNC_USER_JOB_NAME, SYNC_USER_JOB_GROUP);
        if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
            ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
        }
    }



    /**
     * The existing job is always removed first, so a changed rate replaces the old trigger. For
     * example, a rate of 60 gives an interval of 60000 ms, a first fire one minute from now and a
     * repeat every minute after that.
     */
    private void addOrUpdateSyncUserJob() throws Exception {
        deleteSyncUserJob();
        final JobKey jobKey = new JobKey(SYNC_USER_JOB_NAME, SYNC_USER_JOB_GROUP);
        if (UserDataSetConfig.getInstance().isTurnOn()) {
            // Rate is in seconds; multiplying by 1000L does the arithmetic in long.
            long interval = UserDataSetConfig.getInstance().getRate() * 1000L;
            Map<String, Object> param = new HashMap<>();
            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup())
                    .startAt(new Date(System.currentTimeMillis() + interval));
            SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
            // Missed fires are skipped to the next scheduled time instead of being run late.
            schedule.withMisfireHandlingInstructionNextWithExistingCount();
            schedule.withIntervalInMilliseconds(interval);
            schedule.repeatForever();
            triggerBuilder.withSchedule(schedule);
            ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "sync user job", SyncUserJob.class, triggerBuilder.build(), param);
        }
    }

    /**
     * Removes every user, custom role, department and post whose creationType is the sync key. The
     * super-user custom role is kept. Department authority values are then cleared with empty
     * arguments.
     */
    private void cleanupOldData() throws Exception {
        AuthorityContext.getInstance().getUserController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的用户
        AuthorityContext.getInstance().getCustomRoleController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)) // 删除同步的角色
                .addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));
        AuthorityContext.getInstance().getDepartmentController().remove(QueryFactory.create().
                addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的部门
        AuthorityContext.getInstance().getPostController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的岗位
        AuthorityContext.getInstance().getAuthorityController().clearDepAuthorityValue("", "");// 清除部门权限

        FineLoggerFactory.getLogger().info("user dataset name changed and sync data cleanup.");
    }

    /**
     * Handles each of user, department, post and role separately: when its id column goes from -1
     * in the old config to a set value in the new one, the synced records of that kind are
     * deleted. Removing users also kicks out online users.
     */
    private void dealWithIdChange(UserDataSetBean oldUserDataSet, UserDataSetBean newUserDataSet) throws Exception {
        if (oldUserDataSet.getUserIdColumn() == -1
                && newUserDataSet.getUserIdColumn() != -1) {
            AuthorityContext.getInstance().getUserController().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的用户
            kickOutCurrentUsers(new UserNotExistException());
        }
        if (oldUserDataSet.getDepartmentIdColumn() == -1
                && newUserDataSet.getDepartmentIdColumn() != -1) {
            AuthorityContext.getInstance().getDepartmentController().remove(QueryFactory.create().
                    addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的部门
        }
        if (oldUserDataSet.getPostIdColumn() == -1
                && newUserDataSet.getPostIdColumn() != -1) {
            AuthorityContext.getInstance().getPostController().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY)));// 删除同步的岗位
        }
        if (oldUserDataSet.getRoleIdColumn() == -1
                && newUserDataSet.getRoleIdColumn() != -1) {
            AuthorityContext.getInstance().getCustomRoleController().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("creationType", SyncOperationType.KEY))// 删除同步的角色
                    .addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));
        }
    }

    /**
     * Takes the online user names, drops admin names and fires a kick-out event carrying the given
     * exception. Errors are only logged, so the config change goes ahead even if the kick-out
     * fails.
     */
    private void kickOutCurrentUsers(IntelligenceRuntimeException runtimeException) {
        try {
            Set<String> userNames = SystemService.getInstance().getSystemOnlineUserNames();
            userNames.removeAll(UserService.getInstance().getAdminUserNameList());
            EventDispatcher.fire(
                    KickOutUserEvent.KickOutUser,
                    new KickOutConfig(
                            runtimeException,
                            userNames.toArray(new String[0])));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The last argument is 1000*60*60*24 = 86,400,000, one day counted in milliseconds.
     */
    private void storeSyncResult(SyncUserStatus.Status status, SyncResultData resultData, Exception exception) throws Exception {
        DecisionStatusService.syncUserProcessService().put(
                SYNC_USER_JOB_NAME,
                new SyncUserStatus().status(status)
                        .resultData(resultData)
                        .error(exception),
                1000 * 60 * 60 * 24);
    }

}
