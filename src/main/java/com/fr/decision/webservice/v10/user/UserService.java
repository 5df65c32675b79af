/*
 * Manages platform user accounts on top of the AuthorityContext controllers. It creates, edits,
 * enables, deletes and bulk-imports users, and maintains their custom-role, department-post and
 * product-type memberships. It also handles account self-service: captcha-checked mobile and email
 * changes, and password changes. Most operations either write through the global controllers or
 * query through a per-caller UserController from ControllerFactory, which narrows results to users
 * the caller may manage; they then submit an OperateMessage to MetricRegistry and fire
 * KickOutUserEvent for affected online users. Admin identity is a set of user ids cached in
 * DecisionStatusService.superUserService() under SUPER_USER_ID_SET, which getAdminIdSet loads
 * lazily and initSuperUserCustomRoleIds refreshes. Configuration changes (encryption, passports,
 * remind flags) run inside Configurations.update workers.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.base.EmailManager;
import com.fr.config.Configuration;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.AbstractPassport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.config.APILimitConfig;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.config.UserRemindConfig;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.TableDataSyncAction;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.decision.webservice.bean.user.AccountChangeBean;
import com.fr.decision.webservice.bean.user.DepRoleBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.PlatformUserSearchBean;
import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserClearSelectAllBean;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.decision.webservice.bean.user.UserGlobalSetBean;
import com.fr.decision.webservice.bean.user.UserImportOperation;
import com.fr.decision.webservice.bean.user.UserPlatformBean;
import com.fr.decision.webservice.bean.user.UserRolesBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.bean.user.UserUpdateBean;
import com.fr.decision.webservice.exception.captcha.CaptchaErrorException;
import com.fr.decision.webservice.exception.captcha.CaptchaTimeoutException;
import com.fr.decision.webservice.exception.config.PhoneOrEmailNotExistException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.login.OldPwdErrorException;
import com.fr.decision.webservice.exception.login.PasswordSameException;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.AddUserProductTypeException;
import com.fr.decision.webservice.exception.user.AuthenticChangeUserNotKickOutException;
import com.fr.decision.webservice.exception.user.EncryptChangeUserNotCleanupException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.login.lock.LoginLockService;
import com.fr.decision.webservice.v10.password.strategy.PasswordStrategyService;
import com.fr.decision.webservice.v10.sms.SMSService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.Converter;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.guava.collect.Lists;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * @description: 用户相关的操作
 */
public class UserService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UserService instance;
    /**
     * Key of the admin id set in the super-user status service; initSuperUserCustomRoleIds writes
     * it and getAdminIdSet reads it, so both must use this same key.
     */
    private static final String SUPER_USER_ID_SET = "superUserIdSet";

    /**
     * Double-checked locking. The outer null test skips the lock once the singleton exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static UserService getInstance() {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UserService();
                }
            }
        }

        return instance;
    }

    /**
     * Rebuilds the cached admin id set from every user in the "super-user-custom-role" role. When
     * that query returns null or no users nothing is written, so any earlier set stays and
     * getAdminIdSet retries the load on its next call.
     */
    public void initSuperUserCustomRoleIds() throws Exception {
        DataList<User> admins = AuthorityContext.getInstance().getUserController().findByCustomRole("super-user-custom-role", QueryFactory.create());
        if (admins != null && !admins.isEmpty()) {
            Set<String> adminIds = new HashSet<>();
            for (User user : admins.getList()) {
                adminIds.add(user.getId());
            }
            DecisionStatusService.superUserService().put(SUPER_USER_ID_SET, adminIds);
        }
    }

    /**
     * A failure while loading the admin set is swallowed and reported as "not an admin", so
     * callers never see an exception from this check.
     */
    public boolean isAdmin(String userId) {
        try {
            Set<String> adminIds = getAdminIdSet();
            return adminIds != null && adminIds.contains(userId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a manually sourced user. The password arrives transmission-encrypted; it is
     * decrypted here and then encoded by the manual source's PasswordValidator with the username
     * as input before being stored. Checks run in this order: characters, duplicate name, insert.
     * Role and department-post links are added only after the insert, because they use the id read
     * from the stored record.
     */
    public void addUser(UserBean userBean) throws Exception {
        String username = userBean.getUsername();
        String mobile = userBean.getMobile();
        String email = userBean.getEmail();
        String password = TransmissionTool.decrypt(userBean.getPassword());
        // 检测非法字符
        checkUsernameLegal(username, CharLimitType.USER_LIMIT);
        // Mobile and email are optional: they are only checked when non-empty. The username goes
        // through the stricter required-field check.
        checkNonRequiredField(mobile, CharLimitType.MOBILE_LIMIT);
        checkNonRequiredField(email, CharLimitType.EMAIL_LIMIT);

        // Throws for a live user with the same name. A soft-deleted record with that name is
        // removed instead, so the name can be reused.
        checkDuplicatedUser(username);
        String[] roleIds = userBean.getRoleIds();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(ManualOperationType.KEY).getPasswordValidator();

        User record = new User().userName(username).realName(userBean.getRealName())
                .password(passwordValidator.encode(username, password)).email(userBean.getEmail())
                .mobile(userBean.getMobile()).creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        AuthorityContext.getInstance().getUserController().add(record);
        String userId = record.getId();
        // Each role is passed to checkSource against the new record before the link is made, so
        // the role must be acceptable for a manual user.
        if (ArrayUtils.isNotEmpty(roleIds)) {
            for (String roleId : roleIds) {
                UserSourceFactory.getInstance().checkSource(record, AuthorityContext.getInstance().getCustomRoleController().getById(roleId));
                AuthorityContext.getInstance().getUserController().addUserToCustomRole(userId, roleId);
            }
        }
        if (StringUtils.isNotEmpty(userBean.getDepartmentPostId())) {
            // The combined department-post id is split into its department id and post id; only
            // the department is source-checked.
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(userBean.getDepartmentPostId());
            UserSourceFactory.getInstance().checkSource(record, AuthorityContext.getInstance().getDepartmentController().getById(depRole.getDepartmentId()));
            AuthorityContext.getInstance().getUserController().addUserToDepartmentAndPost(userId, depRole.getDepartmentId(), depRole.getPostId());
        }
        // Audit entry uses the stored record's display name.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", record.getDisplayName(), "Dec-Log_Add"));
    }

    /**
     * Replaces the manual user source's encryption setting and then runs a table-data sync
     * described by userDataSetBean. Encryption counts as changed when either the numeric
     * encryption type or the custom encrypt string differs. For example, an old type 0 and a new
     * type 1 with equal custom strings is still a change. A changed encryption is only accepted
     * together with the CLEAR operation; any other operation throws before configuration or data
     * is touched.
     */
    public Map<String, Object> importUsers(final String currentUserName, UserDataSetBean userDataSetBean, UserImportOperation userImportOperation) throws Exception {
        Encryption oldEncryption = EncryptionConfig.getInstance().getEncryption(ManualOperationType.KEY);
        int oldEmbedEncryption = oldEncryption.getEncryption();
        final int newEmbedEncryption = userDataSetBean.getEncryption();
        final String newEmbedCustomEncrypt = userDataSetBean.getCustomEncrypt();
        boolean encryptionChanged = !ComparatorUtils.equals(oldEmbedEncryption, newEmbedEncryption) ||
                !ComparatorUtils.equals(oldEncryption.getCustomEncrypt(), userDataSetBean.getCustomEncrypt());
        // The bean is switched off before it is parsed into the SyncDetail below.
        userDataSetBean.setTurnOn(false);
        if (userImportOperation != UserImportOperation.CLEAR) {
            if (encryptionChanged) {
                throw new EncryptChangeUserNotCleanupException();
            }
        } else {
            // CLEAR path, done before the new encryption is saved. Common users are deleted acting
            // as the first admin name; get(0) throws on an empty admin list. All other online
            // users are kicked. Manually created custom roles except the super-user role are
            // removed, along with all manual departments and posts.
            deleteAllCommonUsers(getAdminUserNameList().get(0));
            kickOutOtherOnlineUsers(currentUserName);
            AuthorityContext.getInstance().getCustomRoleController().remove(
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY))
                            .addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));
            AuthorityContext.getInstance().getDepartmentController().remove(
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)));
            AuthorityContext.getInstance().getPostController().remove(
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY)));
        }
        // Stores the new manual encryption in one configuration transaction. removeEncryption
        // before setEncryption makes the new entry replace the old one rather than sit beside it.
        // targets() names the two configurations the worker writes.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                Encryption embedEncrypt = new Encryption();
                embedEncrypt.setEncryption(newEmbedEncryption);
                embedEncrypt.setCustomEncrypt(newEmbedCustomEncrypt);
                EncryptionConfig.getInstance().removeEncryption(ManualOperationType.KEY);
                EncryptionConfig.getInstance().setEncryption(ManualOperationType.KEY, embedEncrypt);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{UserDataSetConfig.class, EncryptionConfig.class};
            }
        });
        // The sync runs inside try so the finally block below executes whether the sync returns or
        // throws.
        try {
            SyncResultData syncResultData = AuthorityContext.getInstance().doPersonnelWork(
                    TableDataSyncAction.create(
                            SyncDetail.parse(userDataSetBean)
                    )
            );
            // The sync result is returned under the single key "resultData".
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("resultData", syncResultData);
            return result;
        } finally {
            // Runs after success or failure. Only a CLEAR import that also changed encryption
            // marks the server init status as "fail".
            if (userImportOperation == UserImportOperation.CLEAR && encryptionChanged) {
                Configurations.update(new WorkerAdaptor(SystemConfig.class) {
                    @Override
                    public void run() {
                        SystemConfig.getInstance().setServerInitStatus("fail");
                    }
                });
            }
        }
    }

    /**
     * Only the encryption type and custom encrypt string are filled in; every other bean field
     * keeps its default.
     */
    public UserDataSetBean getManualDataSetConfig() throws Exception {
        Encryption manualEncryption = EncryptionConfig.getInstance().getEncryption(ManualOperationType.KEY);
        UserDataSetBean userDataSetBean = new UserDataSetBean();
        userDataSetBean.setEncryption(manualEncryption.getEncryption());
        userDataSetBean.setCustomEncrypt(manualEncryption.getCustomEncrypt());
        return userDataSetBean;
    }

    /**
     * Edits a user found by id. The bean's username drives the duplicate check and the password
     * encoding. This method writes only password, real name, email and mobile onto the record,
     * then marks it as manually operated.
     */
    public void editUser(UserBean userBean) throws Exception {
        User user = AuthorityContext.getInstance().getUserController().getById(userBean.getId());
        String username = userBean.getUsername();
        String oldUsername = user.getUserName();
        String userId = user.getId();
        String password = TransmissionTool.decrypt(userBean.getPassword());
        String oldPassword = user.getPassword();
        String realName = userBean.getRealName();
        String email = userBean.getEmail();
        String mobile = userBean.getMobile();

        // 检测非法字符
        checkUsernameLegal(username, CharLimitType.USER_LIMIT);
        checkNonRequiredField(mobile, CharLimitType.MOBILE_LIMIT);
        checkNonRequiredField(email, CharLimitType.EMAIL_LIMIT);

        // 判断是否更换用户名，是否重复
        if (StringUtils.isNotEmpty(username) && !ComparatorUtils.equals(oldUsername, username)) {
            checkDuplicatedUser(username);
        }
        // An empty password means "keep the current one". A new one is encoded with the validator
        // of the user's own source. It is checked against the password history before update is
        // called, so nothing is saved if that check throws.
        if (StringUtils.isNotEmpty(password)) {
            PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
            password = passwordValidator.encode(username, password);
            user.setPassword(password);
            PasswordStrategyService.getInstance().checkPasswordHistoryList(user, password);
        }
        // Real name is only replaced when non-empty. Email and mobile below are always
        // overwritten, so a null or empty value clears them.
        if (StringUtils.isNotEmpty(realName)) {
            user.setRealName(realName);
        }
        user.setEmail(email);
        user.setMobile(mobile);
        AuthorityContext.getInstance().getUserController().update(user.lastOperationType(ManualOperationType.KEY));
        // Compares the stored encoded password with the newly encoded one. Only a real change
        // records the old value in history, stamps the change time (null is passed as the time),
        // clears any login lock and kicks out sessions under the old username.
        if (StringUtils.isNotEmpty(password) && !ComparatorUtils.equals(oldPassword, password)) {
            //记录历史密码并更新密码最近修改时间
            PasswordStrategyService.getInstance().updateUserPasswordHistoryList(user, oldPassword);
            AuthorityContext.getInstance().getUserController().addPasswordChangeTime(userId, PasswordChangeTimeKey.KEY, null);
            LoginLockService.getInstance().unlockByUserId(userId);
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), oldUsername));
        }
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getDisplayName(), "Dec-Log_Update"));
    }

    /**
     * Enabling restores lastOperationType to the user's creation type. Disabling marks it manual
     * and fires a kick-out for that username. The event fires before the record is updated.
     */
    public void forbidUser(String userId, boolean isEnable) throws Exception {
        User newRecord = AuthorityContext.getInstance().getUserController().getById(userId).enable(isEnable);
        if (isEnable) {
            newRecord.lastOperationType(newRecord.getCreationType());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", newRecord.getUserName(), "Dec-User_Enable"));
        } else {
            newRecord.lastOperationType(ManualOperationType.KEY);
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", newRecord.getUserName(), "Dec-User_Disable"));
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotAvailableException(), newRecord.getUserName()));
        }
        AuthorityContext.getInstance().getUserController().update(newRecord);
    }

    /**
     * Validates username, mobile and email, but only a non-empty real name is written back; the
     * other bean fields are not applied here.
     */
    public void editAccount(String oldUsername, UserBean userBean) throws Exception {
        User oldUser = getUserByUserName(oldUsername);
        if (oldUser == null) {
            throw new UserNotExistException();
        }
        String username = userBean.getUsername();
        String realName = userBean.getRealName();
        String mobile = userBean.getMobile();
        String email = userBean.getEmail();

        // 检测非法字符
        checkUsernameLegal(username, CharLimitType.USER_LIMIT);
        checkNonRequiredField(mobile, CharLimitType.MOBILE_LIMIT);
        checkNonRequiredField(email, CharLimitType.EMAIL_LIMIT);
        if (StringUtils.isNotEmpty(realName)) {
            oldUser.setRealName(realName);
        }
        AuthorityContext.getInstance().getUserController().update(oldUser.lastOperationType(ManualOperationType.KEY));
    }

    /**
     * Rate limits are keyed on the receiver plus a suffix, so each phone or address is counted
     * separately. The first limiter enforces a minimum interval in seconds and the second a daily
     * maximum that resets through NextDayTicketIssuer. A 6-character captcha is generated and sent
     * through the sender for the given type.
     */
    public Map<String, String> sendCaptcha(String username, String type, String receiver) throws Exception {
        DecisionAPICallLimiterUtils.callFreqCheck(receiver + "#CaptchaSendFreq", TimeUnit.SECONDS, APILimitConfig.getInstance().getCallInterval());
        DecisionAPICallLimiterUtils.callMaxCheck(receiver + "#CaptchaSendMax", APILimitConfig.getInstance().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(type);
        String captcha = WebServiceUtils.generateCaptcha(6);
        // Without a sender for the type, only an error is logged. The captcha is still stored and
        // a token returned, so the caller cannot tell from the result that nothing was sent.
        if (captchaSender != null) {
            captchaSender.sendCaptcha(receiver, captcha);
        } else {
            FineLoggerFactory.getLogger().error("captchaSender is null, cannot send captcha.");
        }
        // The token is a JWT whose subject is the username; checkCaptcha later compares that
        // subject with the account being changed.
        String captchaSendToken = JwtUtils.createDefaultJWT(username);
        StateHubService captchaService = StateHubManager.applyForService("captcha");
        // Stores the captcha under the token for 600000 ms, which is 10 minutes, with the username
        // as alias. After that, checkCaptcha reports a timeout.
        captchaService.put(captchaSendToken, captcha, new Converter<String>() {
            @Override
            public String[] createAlias(String username) {
                return new String[]{username};
            }
        }, 600000L);
        Map<String, String> map = new HashMap<>();
        map.put("captchaSendToken", captchaSendToken);
        return map;
    }

    /**
     * A captcha is demanded only while SMS is available. When SMS is not configured, the mobile
     * number changes without any captcha.
     */
    public void editMobile(String username, AccountChangeBean accountChangeBean) throws Exception {
        String newMobile = accountChangeBean.getNewAttribute(), captcha = accountChangeBean.getCaptcha(), captchaToken = accountChangeBean.getCaptchaToken();
        checkNonRequiredField(newMobile, CharLimitType.MOBILE_LIMIT);
        if (SMSService.getInstance().isSMSAvailable()) {
            // A missing captcha or token is rejected before the store is consulted.
            if (StringUtils.isEmpty(captcha) || StringUtils.isEmpty(captchaToken)) {
                throw new CaptchaErrorException();
            } else {
                checkCaptcha(username, captchaToken, captcha);
            }
        }
        // The user is looked up only after the captcha passes, so a bad captcha is reported even
        // for an unknown name.
        User newRecord = getUserByUserName(username);
        if (newRecord == null) {
            throw new UserNotExistException();
        }
        newRecord.setMobile(newMobile);
        AuthorityContext.getInstance().getUserController().update(newRecord.lastOperationType(ManualOperationType.KEY));
    }

    /**
     * Same flow as editMobile, but the captcha is required only when the email configuration is
     * valid.
     */
    public void editEmail(String username, AccountChangeBean accountChangeBean) throws Exception {
        String newEmail = accountChangeBean.getNewAttribute(), captcha = accountChangeBean.getCaptcha(), captchaToken = accountChangeBean.getCaptchaToken();
        checkNonRequiredField(newEmail, CharLimitType.EMAIL_LIMIT);
        if (EmailManager.getInstance().isEmailConfigValid()) {
            if (StringUtils.isEmpty(captcha) || StringUtils.isEmpty(captchaToken)) {
                throw new CaptchaErrorException();
            } else {
                checkCaptcha(username, captchaToken, captcha);
            }
        }
        User newRecord = getUserByUserName(username);
        if (newRecord == null) {
            throw new UserNotExistException();
        }
        newRecord.setEmail(newEmail);
        AuthorityContext.getInstance().getUserController().update(newRecord.lastOperationType(ManualOperationType.KEY));
    }

    /**
     * For each id, kicks the user's sessions, removes the record and logs it. A null id array
     * returns 0. The count includes only removals reached before any exception ends the loop.
     */
    public int deleteUsers(UserUpdateBean userUpdateBean) throws Exception {
        String[] removeUserIds = userUpdateBean.getRemoveUserIds();
        int removeSuccessCount = 0;
        if (removeUserIds != null) {
            for (String userId : removeUserIds) {
                User user = AuthorityContext.getInstance().getUserController().getById(userId);
                // The kick-out uses the name read before removal, because the record is gone
                // afterwards.
                EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotExistException(), user.getUserName()));
                AuthorityContext.getInstance().getUserController().remove(userId);
                removeSuccessCount++;
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", user.getDisplayName(), "Dec-Log_Delete"));
            }
        }
        return removeSuccessCount;
    }

    /**
     * Deletes manually created users other than admins, limited to the users the named caller
     * manages. The query condition is built first (manual creation type, one userName exclusion
     * per admin) and then narrowed by the caller's controller. The branch depends on whether the
     * caller is an admin.
     */
    public void deleteAllCommonUsers(String userName) throws Exception {
        String userId = getCurrentUserId(userName);
        List<String> adminNames = getAdminUserNameList();
        QueryCondition queryCondition = QueryFactory.create();
        // 按类型查出所有非管理员用户
        queryCondition = queryCondition.addRestriction(RestrictionFactory.eq("creationType", ManualOperationType.KEY));
        for (String adminName : adminNames) {
            queryCondition = queryCondition.addRestriction(RestrictionFactory.neq("userName", adminName));
        }
        // 需要清掉的，根据当前管理员的权限再筛选一遍
        queryCondition = ControllerFactory.getInstance().getUserController(userId).createManagerUserQueryConditionWithNoRole(queryCondition, userId);
        Set<String> commonOnlineUserNames = SystemService.getInstance().getSystemOnlineUserNames();
        Set<String> kickOutUserNames = new HashSet<>();
        // 若清空操作执行者为管理员，清空可清空的用户即可
        if (adminNames.contains(userName)) {
            AuthorityContext.getInstance().getUserController().remove(queryCondition);

            //已登录用户去掉管理员账户
            for (String name : adminNames) {
                commonOnlineUserNames.remove(name);
            }
            kickOutUserNames = commonOnlineUserNames;
        } else {
            // A non-admin caller loads the matching users first. It kicks only those who are
            // online and deletes them by id, excluding itself from both steps.
            List<User> userDataList = AuthorityContext.getInstance().getUserController().find(queryCondition);
            // 对于非管理员权限的用户，踢掉待删除用户中已登录的，除了其自身
            for (User user : userDataList) {
                if (commonOnlineUserNames.contains(user.getUserName())) {
                    kickOutUserNames.add(user.getUserName());
                }
            }
            kickOutUserNames.remove(userName);
            // 执行删除用户
            Set<String> ids = CollectionUtil.mapToSet(userDataList, new CollectionUtil.MapIteratee<User, String>() {
                @Override
                public String convert(User item) throws Exception {
                    return item.getId();
                }
            });
            // 去除当前用户
            ids.remove(userId);
            AuthorityContext.getInstance().getUserController().removeIn("id", ids, QueryFactory.create());
        }
        // The event fires even when no names were collected.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotExistException(), kickOutUserNames.toArray(new String[0])));
    }

    /**
     * Returns only id, names, enabled flag and creation type; email, mobile and roles are left
     * unset.
     */
    public UserBean getUser(String userId) throws Exception {
        User user = AuthorityContext.getInstance().getUserController().getById(userId);
        if (user == null) {
            throw new UserNotExistException();
        }
        return new UserBean(userId, user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger());
    }

    /**
     * Unlike getUser, this also fills email, mobile and the ids of every custom role the user
     * belongs to.
     */
    public UserBean getUserAccount(String username) throws Exception {
        User user = getUserByUserName(username);
        UserBean userBean = new UserBean(user.getId(), user.getRealName(), username, user.isEnable(), user.getCreationType().toInteger());
        userBean.setEmail(user.getEmail());
        userBean.setMobile(user.getMobile());
        List<CustomRole> customRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(user.getId(), QueryFactory.create());
        List<String> roleIds = new ArrayList<>();
        for (CustomRole customRole : customRoles) {
            roleIds.add(customRole.getId());
        }
        userBean.setRoleIds(roleIds.toArray(new String[0]));
        return userBean;
    }

    public UserDetailInfoBean getUserDetailInfoByUserId(String userId) throws Exception {
        User user = AuthorityContext.getInstance().getUserController().getById(userId);
        return getUserDetailInfoByUser(user);
    }

    public UserDetailInfoBean getUserDetailInfoByUsername(String username) throws Exception {
        User user = getUserByUserName(username);
        return getUserDetailInfoByUser(user);
    }

    /**
     * Convenience overload: no mobile/email search column, no availability filter and no
     * creation-type filter.
     */
    public Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc)
            throws Exception {
        return getAllUsers(username, page, count, keyword, sortBy, asc, StringUtils.EMPTY, UserAvailableFilter.ALL);
    }

    /**
     * Pages through non-admin users visible to the caller, enriching each with department posts
     * and roles.
     */
    public Map<String, Object> getAllUsers(String username, int page, int count, String keyword, String sortBy, boolean asc,
                                           String searchBy, UserAvailableFilter available, OperationType... creationTypes) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        String currentUserId = getCurrentUserId(username);
        // Admins are always excluded through notIn on the cached admin id set.
        QueryCondition userCondition = QueryFactory.create().addRestriction(RestrictionFactory.notIn("id", getAdminIdSet()));
        // A creation-type filter is applied only when exactly one type is passed. Zero types or
        // several types leave every creation type in.
        if (creationTypes != null && creationTypes.length == 1) {
            userCondition.addRestriction(RestrictionFactory.eq("creationType", creationTypes[0]));
        }
        // sortBy is honoured only if it names a User column; anything else falls back to sorting
        // by "userAlias".
        if (StringUtils.isNotEmpty(sortBy) && User.COLUMNS.contains(sortBy)) {
            userCondition.addSort(sortBy, !asc);
        } else {
            userCondition.addSort("userAlias");
        }
        // An id sort is appended as a tie-breaker unless sorting by userName. For example, sortBy
        // "realName" sorts by realName and then id.
        if (!StringUtils.equals(sortBy, "userName")) {
            userCondition.addSort("id");
        }
        if (available.generateRestriction() != null) {
            userCondition.addRestriction(available.generateRestriction());
        }
        // Any searchBy other than "mobile" or "email" is reduced to empty before being passed to
        // the page query.
        searchBy = !StringUtils.equals("mobile", searchBy) && !StringUtils.equals("email", searchBy) ? StringUtils.EMPTY : searchBy;

        DataList<User> userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsers(
                currentUserId,
                new UserPageQueryBasicParam(page, count, keyword, searchBy),
                userCondition
        );
        List<UserAdditionBean> userAdditionBeanList = new ArrayList<UserAdditionBean>();
        // Each user on the page costs two further lookups, one for department roles and one for
        // custom roles.
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                UserAdditionBean userAdditionBean = new UserAdditionBean(
                        user.getEmail(), user.isEnable(), user.getMobile(),
                        user.getRealName(), user.getUserName(), user.getId());
                userAdditionBean.setCreationType(user.getCreationType().toInteger());
                List<DepRole> depRoles = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(user.getId());
                userAdditionBean.setDepPostNames(depRoles.toArray(new DepRole[0]));
                List<CustomRole> roles = AuthorityContext.getInstance().getCustomRoleController().findByUser(user.getId(), QueryFactory.create());
                userAdditionBean.setRoleIdNames(roles.toArray(new CustomRole[0]));
                userAdditionBeanList.add(userAdditionBean);
            }
        }
        result.put("items", userAdditionBeanList);
        result.put("total", userDataList.getTotalCount());
        result.put("page", page);
        return result;
    }

    /**
     * Exactly one creation type becomes an eq restriction on creationType. Otherwise no
     * creation-type restriction is passed.
     */
    public Map<String, Object> getAllUsers(String username, UserSearchBean userSearchBean, boolean onlyEmail, OperationType... creationTypes) throws Exception {
        String currentUserId = getCurrentUserId(username);
        UserController userController = ControllerFactory.getInstance().getUserController(currentUserId);
        return creationTypes != null && creationTypes.length == 1
                ? getAllUsers(currentUserId, userController, userSearchBean, onlyEmail, RestrictionFactory.eq("creationType", creationTypes[0]))
                : getAllUsers(currentUserId, userController, userSearchBean, onlyEmail);
    }

    /**
     * Shared paged search. Null entries are stripped from the extra restrictions, and optional
     * email and availability restrictions are added. The query then takes one of two routes
     * depending on whether department posts were selected. The result always carries "page",
     * "hasNext" and "items"; "total" is included only when needTotal is set.
     */
    public Map<String, Object> getAllUsers(String currentUserId, UserController userController, UserSearchBean userSearchBean,
                                           boolean onlyEmail, Restriction... extra) throws Exception {
        int page = userSearchBean.getPage(), count = userSearchBean.getCount();
        final String keyword = userSearchBean.getKeyword();
        boolean needTotal = userSearchBean.isNeedTotal();
        Map<String, Object> result = new HashMap<>();
        // ArrayUtils.removeAllOccurences drops null restrictions so callers may pass optional
        // ones.
        List<Restriction> restrictions = extra != null ? Lists.newArrayList(ArrayUtils.removeAllOccurences(extra, null)) : new ArrayList<Restriction>();
        if (onlyEmail) {
            // onlyEmail keeps users whose email is neither null nor empty.
            restrictions.add(RestrictionFactory.and(
                    RestrictionFactory.neq("email", null),
                    RestrictionFactory.neq("email", StringUtils.EMPTY)
            ));
        }
        UserAvailableFilter userAvailableFilter = userSearchBean.getUserAvailableFilter();
        // ALL adds no restriction; any other filter supplies its own.
        if (userAvailableFilter != null && !ComparatorUtils.equals(UserAvailableFilter.ALL, userAvailableFilter)) {
            restrictions.add(userAvailableFilter.generateRestriction());
        }
        // 处理部门角色数据，结果为id的set集合
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSearchBean.getDepPostIds());
        // The marker is present when the selection included the organisation root or the "no
        // department" entry; the flag then asks the query to include users without department
        // posts.
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");
        List<User> userList;
        long total;

        // With a department-post selection, users are matched through those posts. Without one,
        // the perfect-match page query is used.
        if (!depRoles.isEmpty()) {
            DataList<User> userDataList = userController.findPageUsersByDepRoles(
                    currentUserId,
                    new UserPageQueryBasicParam(page, count, keyword),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    restrictions.toArray(new Restriction[0])
            );
            userList = userDataList.getList();
            total = userDataList.getTotalCount();
            if (needTotal) {
                result.put("total", total);
            }
        } else {
            DataList<User> userDataList = userController.findPageUsersPerfectMatch(
                    currentUserId,
                    new UserPageQueryBasicParam(page, count, keyword),
                    restrictions.toArray(new Restriction[0])
            );
            userList = userDataList.getList();
            total = userDataList.getTotalCount();
            if (needTotal) {
                result.put("total", total);
            }
        }

        result.put("page", page);
        // 当总条数大于已查询的条数，说明还有
        result.put("hasNext", (total > page * count));
        List<UserBean> userBeanList = new ArrayList<UserBean>();
        // A null list is logged and yields empty items rather than failing.
        if (userList != null) {
            for (User user : userList) {
                UserBean userBean = new UserBean(
                        user.getEmail(), user.isEnable(), user.getMobile(),
                        user.getRealName(), user.getUserName(), user.getId());
                userBean.setCreationType(user.getCreationType().toInteger());
                userBean.setMobile(user.getMobile());
                userBeanList.add(userBean);
            }
        } else {
            FineLoggerFactory.getLogger().error("user list is null.");
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Same search without extra restrictions. Each returned bean's email and mobile are then
     * replaced in place with a fixed mask, so the returned map carries the masked beans.
     */
    public Map<String, Object> getAllUsersOnlyBasicInfo(String currentUserId, UserController userController, UserSearchBean userSearchBean) throws Exception {
        Map<String, Object> data = getAllUsers(currentUserId, userController, userSearchBean, false);
        List<UserBean> userBeans = (List<UserBean>) data.get("items");
        if (!userBeans.isEmpty()) {
            for (UserBean bean : userBeans) {
                bean.setEmail("********");
                bean.setMobile("********");
            }
        }
        return data;
    }

    /**
     * Counts valid users, optionally matching the keyword against userName or realName. The
     * condition is narrowed to users that userId manages; the count itself runs on the global
     * controller.
     */
    public long getUserCount(String userId, String keyword) throws Exception {
        QueryCondition condition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        if (StringUtils.isNotEmpty(keyword)) {
            condition = condition.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.like("userName", keyword),
                    RestrictionFactory.like("realName", keyword)
            ));
        }
        condition = ControllerFactory.getInstance().getUserController(userId).createManagerUserQueryConditionWithNoRole(condition, userId);
        return AuthorityContext.getInstance().getUserController().getUserCount(condition);
    }

    /**
     * Pages users of one department post as seen by the caller. The search bean's contain flag is
     * inverted before being passed to the query.
     */
    public Map<String, Object> getDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean searchAdditionBean)
            throws Exception {
        Map<String, Object> result = new HashMap<>();
        String currentUserId = getCurrentUserId(username);
        int page = searchAdditionBean.getPage(), count = searchAdditionBean.getCount();
        final String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        DataList<User> userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersByDepartmentPost(
                currentUserId,
                departmentId,
                postId,
                new UserPageQueryBasicParam(page, count, keyword),
                !isContain
        );
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<UserBean>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Adds and then removes post members one by one. Each audit entry is submitted before its
     * change, so an add whose source check throws still has its log entry. Removals are not
     * source-checked.
     */
    public void updateDepartmentPostUsers(String departmentId, String postId, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        Department department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
        if (addIds != null) {
            for (String addId : addIds) {
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Post_User", getDepPostUserName(addId, departmentId, postId), "Dec-Log_Add"));
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getUserController().getById(addId), department);
                AuthorityContext.getInstance().getUserController().addUserToDepartmentAndPost(addId, departmentId, postId);
            }
        }
        if (removeIds != null) {
            for (String removeId : removeIds) {
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Post_User", getDepPostUserName(removeId, departmentId, postId), "Dec-Log_Delete"));
                AuthorityContext.getInstance().getUserController().removeUserFromDepartmentAndPost(removeId, departmentId, postId);
            }
        }
    }

    /**
     * Removes every non-admin matching the keyword from the department post, in one batch call.
     * The returned count is the number of ids sent. The audit entry is submitted even when no
     * users matched.
     */
    public int cleanupDepartmentPostSelectedUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = StringUtils.EMPTY;
        if (userSearchBean != null) {
            keyword = userSearchBean.getKeyword();
        }
        DataList<User> userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersByDepartmentPost(
                currentUserId,
                departmentId,
                postId,
                keyword,
                false);

        Set<String> adminUserIds = getAdminIdSet();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIds.contains(user.getId())) {
                    userIds.add(user.getId());
                    count++;
                }
            }
            AuthorityContext.getInstance().getUserController().batchRemoveUserFromDepartmentAndPost(userIds, departmentId, postId);
        }
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Post_User", getDepPost(departmentId, postId), "Dec-Log_Clear_All"));

        return count;
    }

    /**
     * Counterpart of cleanupDepartmentPostSelectedUsers. It passes true instead of false to the
     * finder and batch-adds non-admins to the post.
     */
    public int selectAllDepartmentPostUsers(String username, String departmentId, String postId, UserSearchBean userSearchBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = StringUtils.EMPTY;
        if (userSearchBean != null) {
            keyword = userSearchBean.getKeyword();
        }
        DataList<User> userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersByDepartmentPost(
                currentUserId,
                departmentId,
                postId,
                keyword,
                true);

        List<String> adminUserIdList = getAdminUserIdList();
        List<String> userIds = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIdList.contains(user.getId())) {
                    userIds.add(user.getId());
                    count++;
                }
            }
            AuthorityContext.getInstance().getUserController().batchAddUserToDepartmentAndPost(userIds, departmentId, postId);
        }
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Post_User", getDepPost(departmentId, postId), "Dec-Log_Select_All"));
        return count;
    }

    /**
     * Pages users of a custom role. It uses the department-filtered variant when department posts
     * were selected and inverts the contain flag as the other page queries do.
     */
    public Map<String, Object> getRoleUsers(String username, String roleId, UserSearchBean searchAdditionBean) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String currentUserId = getCurrentUserId(username);
        int page = searchAdditionBean.getPage(), count = searchAdditionBean.getCount();
        final String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        // 处理部门角色数据，结果为id的set集合
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(searchAdditionBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersInDepRolesByCustomRole(
                    currentUserId,
                    roleId,
                    new UserPageQueryBasicParam(page, count, keyword),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    !isContain);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersByCustomRole(
                    currentUserId,
                    roleId,
                    new UserPageQueryBasicParam(page, count, keyword),
                    !isContain);
        }
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * Clears every non-admin matching the keyword (and department posts, if given) from the role
     * in one batch. Unlike the department-post clear, the audit entry is only written when some
     * users matched.
     */
    public int cleanupRoleSelectedUsers(String username, String roleId, UserClearSelectAllBean userClearAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userClearAllBean.getKeyword();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userClearAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersInDepRolesByCustomRole(
                    currentUserId,
                    roleId,
                    keyword,
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    false);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersByCustomRole(
                    currentUserId,
                    roleId,
                    keyword,
                    false);
        }

        Set<String> adminUserIds = getAdminIdSet();
        List<String> userIdList = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIds.contains(user.getId())) {
                    userIdList.add(user.getId());
                    count++;
                }
            }
            AuthorityContext.getInstance().getUserController().batchRemoveUserFromCustomRole(userIdList, roleId);
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User", getRoleText(roleId), "Dec-Log_Clear_All"));
        }
        return count;
    }

    /**
     * Batch-adds matching non-admin users to the role; it is the true-flag counterpart of
     * cleanupRoleSelectedUsers.
     */
    public int selectAllRoleUsers(String username, String roleId, UserClearSelectAllBean userSelectAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userSelectAllBean.getKeyword();
        // 处理部门角色数据，结果为id的set集合
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSelectAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");
        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersInDepRolesByCustomRole(
                    currentUserId,
                    roleId,
                    keyword,
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    true);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findAllUsersByCustomRole(
                    currentUserId,
                    roleId,
                    keyword,
                    true);
        }
        List<String> adminUserIdList = getAdminUserIdList();
        List<String> userIdList = new ArrayList<>();
        int count = 0;
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                if (!adminUserIdList.contains(user.getId())) {
                    userIdList.add(user.getId());
                    count++;
                }
            }
            AuthorityContext.getInstance().getUserController().batchAddUserToCustomRole(userIdList, roleId);
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User", getRoleText(roleId), "Dec-Log_Select_All"));
        }
        return count;
    }

    /**
     * Both added and removed users are source-checked against the role. The returned count is
     * additions plus removals attempted. Each audit entry precedes its change.
     */
    public int updateRoleUsers(String roleId, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        int count = 0;
        if (addIds != null) {
            for (String addId : addIds) {
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User", getRoleUsername(roleId, addId), "Dec-Log_Add"));
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getUserController().getById(addId), role);
                AuthorityContext.getInstance().getUserController().addUserToCustomRole(addId, roleId);
                count++;
            }
        }
        if (removeIds != null) {
            for (String removeId : removeIds) {
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role_User", getRoleUsername(roleId, removeId), "Dec-Log_Delete"));
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getUserController().getById(removeId), role);
                AuthorityContext.getInstance().getUserController().removeUserFromCustomRole(removeId, roleId);
                count++;
            }
        }
        return count;
    }

    /**
     * Builds one summary per product type: configured maximum, type value, edit-open flag and the
     * number of valid users holding the type's key. The condition's count(1L) limits the fetched
     * rows; only getTotalCount is read.
     */
    public List<UserPlatformBean> getEachPlatformUserInfos() throws Exception {
        ArrayList<UserPlatformBean> userPlatformBeans = new ArrayList<>();
        QueryCondition condition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create().count(1L));
        for (UserProductType userProductType : UserProductType.getTypes()) {
            UserPlatformBean userPlatformBean = new UserPlatformBean();
            userPlatformBean.setRegisterTotal(userProductType.allowMax());
            userPlatformBean.setUserType(userProductType.getTypeValue());
            userPlatformBean.setEditOpen(userProductType.isNoLimitEditOpen());
            DataList<User> platformUsers = AuthorityContext.getInstance().getUserController().findByUserProductType(
                    userProductType.transProductKey(),
                    false,
                    condition);
            userPlatformBean.setAvailableTotal(platformUsers.getTotalCount());
            userPlatformBeans.add(userPlatformBean);
        }
        return userPlatformBeans;
    }

    /**
     * Pages users for one product type, passing both its own key and the keys that exclude it.
     */
    public Map<String, Object> getEachPlatformUsers(String username, UserProductType productType, UserSearchBean searchAdditionBean)
            throws Exception {
        String currentUserId = getCurrentUserId(username);
        Map<String, Object> result = new HashMap<>();
        int page = searchAdditionBean.getPage(), count = searchAdditionBean.getCount();
        final String keyword = searchAdditionBean.getKeyword();
        boolean isContain = searchAdditionBean.isContain();
        // 处理部门角色数据，结果为id的set集合
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(searchAdditionBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");

        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersInDepRolesByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(productType.transProductKey(), productType.excludeProductKeys()),
                    new UserPageQueryBasicParam(page, count, keyword),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    !isContain);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(productType.transProductKey(), productType.excludeProductKeys()),
                    new UserPageQueryBasicParam(page, count, keyword),
                    !isContain);
        }
        result.put("page", page);
        result.put("total", userDataList.getTotalCount());
        List<UserBean> userBeanList = new ArrayList<>();
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userBeanList.add(new UserBean(user.getId(), user.getRealName(), user.getUserName(), user.isEnable(), user.getCreationType().toInteger()));
            }
        }
        result.put("items", userBeanList);
        return result;
    }

    /**
     * An empty product-type selection returns empty items and hasNext false, with no "page" or
     * "total".
     */
    public Map<String, Object> getPlatformUsers(String username, PlatformUserSearchBean searchBean) throws Exception {
        if (CollectionUtils.isEmpty(searchBean.generateUserProductTypes())) {
            Map<String, Object> result = new HashMap<>();
            result.put("items", new ArrayList<UserBean>());
            result.put("hasNext", false);
            return result;
        }
        String currentUserId = getCurrentUserId(username);
        List<Restriction> orRestrictions = new ArrayList<>();
        // If any selected type has no user restriction, the search immediately runs with no
        // product restriction at all. Otherwise the types' restrictions are OR-ed, so a user
        // matching any one of them is listed.
        for (UserProductType productType : searchBean.generateUserProductTypes()) {
            if (productType.getUserRestriction() == null) {
                return getAllUsers(currentUserId, ControllerFactory.getInstance().getUserController(currentUserId), searchBean, false);
            } else {
                orRestrictions.add(productType.getUserRestriction());
            }
        }

        return getAllUsers(currentUserId, ControllerFactory.getInstance().getUserController(currentUserId), searchBean, false, RestrictionFactory.or(orRestrictions));
    }

    /**
     * Grants or revokes a product type for explicit user ids and returns the number of grants plus
     * revocations.
     */
    public int updateEachPlatformUsers(UserProductType userProductType, UserUpdateBean userUpdateBean) throws Exception {
        String[] addIds = userUpdateBean.getAddUserIds();
        String[] removeIds = userUpdateBean.getRemoveUserIds();
        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        int count = 0;
        if (addIds != null) {
            // The capacity check applies only when allowMax is positive. For example, allowMax 50
            // with 3 slots left rejects a request to add 4 before any user is added.
            if (userProductType.allowMax() > 0 && addIds.length > userProductType.leftRegisterTotal()) {
                throw new AddUserProductTypeException();
            }
            // Matches user extra properties whose name starts with this type's key or any excluded
            // key. A user already holding any of them, including this type itself, makes
            // checkExistedExclusiveProductKeys throw.
            List<Restriction> exclusiveRestrictions = new ArrayList<>();
            exclusiveRestrictions.add(RestrictionFactory.startWith("name", userProductType.transProductKey().getKey()));
            for (UserProductTypeKey key : userProductType.excludeProductKeys()) {
                exclusiveRestrictions.add(RestrictionFactory.startWith("name", key.getKey()));
            }
            for (String addId : addIds) {
                checkExistedExclusiveProductKeys(addId, exclusiveRestrictions);
                AuthorityContext.getInstance().getUserController().addUserProductType(addId, userProductType.transProductKey());
                count++;
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", userType, getUserByUserId(addId).getDisplayName(), "Dec-Log_Add"));
            }
        }

        if (removeIds != null) {
            for (String removeId : removeIds) {
                // The user is kicked out of the type before the key is removed; the name is looked
                // up through the user id.
                userProductType.kickOutUser(getUserByUserId(removeId).getUserName());
                AuthorityContext.getInstance().getUserController().removeUserProductType(removeId, userProductType.transProductKey());
                count++;
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", userType, getUserByUserId(removeId).getDisplayName(), "Dec-Log_Delete"));
            }
        }

        return count;
    }

    /**
     * Revokes the product type from every matching user except the caller and admins, kicking each
     * one. Counts them and logs once if any users matched.
     */
    public int cleanupEachPlatformSelectedUsers(String username, UserProductType userProductType, UserClearSelectAllBean userClearAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userClearAllBean.getKeyword();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userClearAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");
        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersInDepRolesByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(userProductType.transProductKey(),
                            userProductType.excludeProductKeys()),
                    new UserPageQueryBasicParam(keyword),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    false);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(userProductType.transProductKey(),
                            userProductType.excludeProductKeys()),
                    new UserPageQueryBasicParam(keyword),
                    false);
        }

        Set<String> adminUserIds = getAdminIdSet();
        List<String> userIds = new ArrayList<>();
        // 跳过当前用户和管理员，其余用户移除该用户类型并踢出
        int count = 0;
        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                // userSkip returns true for users to process: those who are neither the current
                // user nor an admin.
                if (userSkip(currentUserId, user.getId(), adminUserIds)) {
                    userIds.add(user.getId());
                    count++;
                    userProductType.kickOutUser(user.getUserName());
                }
            }
            AuthorityContext.getInstance().getUserController().batchRemoveUserProductType(userIds, userProductType.transProductKey());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", userType + "_Own_User",
                    userType, "Dec-Log_Clear_All"));
        }
        return count;
    }

    /**
     * Grants the product type to matching users up to the remaining capacity. A remaining amount
     * of 0 returns 0 without querying.
     */
    public int selectAllEachPlatformUsers(String username, UserProductType userProductType, UserClearSelectAllBean userSelectAllBean) throws Exception {
        String currentUserId = getCurrentUserId(username);
        String keyword = userSelectAllBean.getKeyword();
        Set<String> depRoles = getDepRoleIdSetFromDepPostIds(userSelectAllBean.getDepPostIds());
        boolean containsNoDepRoleUser = depRoles.contains("decision-no-dep-roles");
        int remainAmount = userProductType.leftRegisterTotal();
        if (remainAmount == 0) {
            return 0;
        }
        // Page 1 with page size remainAmount caps the batch. For example, 5 slots left and 12
        // candidates adds only the first 5 returned. Admins are not filtered out here.
        DataList<User> userDataList;
        if (!depRoles.isEmpty()) {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersInDepRolesByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(userProductType.transProductKey(),
                            userProductType.excludeProductKeys()),
                    new UserPageQueryBasicParam(1, remainAmount, keyword),
                    new UserQueryDepFilterParam(depRoles, containsNoDepRoleUser),
                    true);
        } else {
            userDataList = ControllerFactory.getInstance().getUserController(currentUserId).findPageUsersByProductKey(
                    currentUserId,
                    new UserProductTypeQueryParam(userProductType.transProductKey(),
                            userProductType.excludeProductKeys()),
                    new UserPageQueryBasicParam(1, remainAmount, keyword),
                    true);
        }
        List<String> userIds = new ArrayList<>();
        int count = 0;
        String userType = userProductType.getDecUserText(userProductType.getTypeValue());
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                userIds.add(user.getId());
                count++;
            }
            AuthorityContext.getInstance().getUserController().batchAddUserProductType(userIds, userProductType.transProductKey());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", userType + "_Own_User", userType, "Dec-Log_Select_All"));
        }
        return count;
    }

    /**
     * Revokes PlatformUserKey from every holder who is not an admin, one removal call per user. A
     * null or empty result returns early.
     */
    public void cleanupUserProductType() throws Exception {
        List<String> adminUserIdList = getAdminUserIdList();
        // 删除所有非管理员的添加用户记录
        DataList<User> userDataList = AuthorityContext.getInstance().getUserController().findByUserProductType(
                PlatformUserKey.KEY,
                false,
                QueryFactory.create());
        if (userDataList == null || userDataList.isEmpty()) {
            return;
        }
        List<User> userList = userDataList.getList();
        for (User user : userList) {
            if (!adminUserIdList.contains(user.getId())) {
                AuthorityContext.getInstance().getUserController().removeUserProductType(user.getId(), PlatformUserKey.KEY);
            }
        }
    }

    /**
     * Sets the edit-open flag on the product type resolved from the integer and logs the switch as
     * open or close.
     */
    public void openUserProductEdit(int userType, boolean open, String userName) throws Exception {
        UserProductType.fromInteger(userType).setNoLimitEditOpen(open);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", UserProductType.fromInteger(userType).getDecUserText(userType), "Dec-User_Limit_Switcher", open ? "Dec-Log_Open" : "Dec-Log_Close"));
    }

    public boolean isUserProductEditOpen(int userType) {
        return UserProductType.fromInteger(userType).isNoLimitEditOpen();
    }

    public PassportsBean getLoginAuthenticConfig() {
        Map<OperationType, AbstractPassport> passports = FSConfig.getInstance().getPassports();
        return PassportsBean.createPassportsBean(passports);
    }

    /**
     * Applies new login passports inside one FSConfig transaction. The first loop creates an empty
     * name set for every operation type in the new map and gives types unknown to the current
     * config a DefaultPassport. The second loop replaces only the passports that changed, first
     * kicking online users whose creation type matches.
     */
    public void setLoginAuthenticConfig(PassportsBean loginAuthenticBean) throws Exception {
        final Map<OperationType, AbstractPassport> passports = FSConfig.getInstance().getPassports();
        final Map<OperationType, AbstractPassport> passportMap = loginAuthenticBean.createPassportMap();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                Set<String> usernames = null;
                Map<OperationType, Set<String>> nameSetMap = new HashMap<>();
                for (OperationType operationType : passportMap.keySet()) {
                    nameSetMap.put(operationType, new HashSet<String>());
                    if (!passports.keySet().contains(operationType)) {
                        FSConfig.getInstance().setPassport(operationType, new DefaultPassport());
                    }
                }
                for (OperationType operationType : passportMap.keySet()) {
                    AbstractPassport passPort = passportMap.get(operationType);
                    // 配置改变，踢掉在线用户
                    if (loginAuthenticChange(passPort, passports.get(operationType))) {
                        // Online users are gathered once, on the first changed type. Admins are
                        // removed and the rest grouped by creation type into nameSetMap.
                        if (usernames == null) {
                            usernames = SystemService.getInstance().getSystemOnlineUserNames();
                            try {
                                // If the admin list cannot be loaded, only an error is logged and
                                // admins stay in the kick-out candidates.
                                usernames.removeAll(getAdminUserNameList());
                            } catch (Exception e) {
                                FineLoggerFactory.getLogger().error("get admin user failed when change authentication config");
                            }
                            for (String username : usernames) {
                                try {
                                    // A failed lookup is turned into
                                    // AuthenticChangeUserNotKickOutException and aborts the whole
                                    // worker. This includes a user whose creation type has no
                                    // entry in nameSetMap, where get returns null and add throws.
                                    OperationType creationType = UserService.getInstance().getUserByUserName(username).getCreationType();
                                    nameSetMap.get(creationType).add(username);
                                } catch (Exception e) {
                                    throw new AuthenticChangeUserNotKickOutException();
                                }
                            }
                        }
                        // Kicks only the users created under this operation type, then swaps in
                        // the new passport.
                        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new AuthenticChangeUserNotKickOutException(), nameSetMap.get(operationType).toArray(new String[0])));
                        FSConfig.getInstance().removePassport(operationType);
                        FSConfig.getInstance().setPassport(operationType, passportMap.get(operationType));
                    }
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{FSConfig.class};
            }
        });
    }

    /**
     * Decides whether managerUserId may manage userId. An admin manages any existing user. Anyone
     * else must find the user through the grade-authority controller's query restricted to that
     * id. Any exception is logged and yields false.
     */
    public boolean checkManagerUser(String userId, String managerUserId) {
        try {
            if (isAdmin(managerUserId)) {
                return getUserByUserId(userId) != null;
            }
            DataList<User> users = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findUserWithNoRole(
                    managerUserId,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", userId)));
            return !users.isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns users common to all given authority ids. The result starts as null and is combined
     * with each id's users by CollectionUtil.getIntersection. An id with no users returns an empty
     * list at once. An empty ids array returns null.
     */
    public List<User> getUsersByAuthorityIds(String[] ids) throws Exception {
        List<User> result = null;
        for (String id : ids) {
            List<User> users = AuthorityContext.getInstance().getUserController().findByAuthority(id, QueryFactory.create());
            if (users == null || users.isEmpty()) {
                return new ArrayList<>();
            }
            result = CollectionUtil.getIntersection(result, users);
        }
        return result;
    }

    /**
     * Looks up a single custom role by name and returns its users, or an empty list when the role
     * or its users are missing.
     */
    public List<User> getUsersByCustomName(String customName) throws Exception {
        CustomRole customRole = AuthorityContext.getInstance().getCustomRoleController()
                .findOne(QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("name", customName)));
        if (customRole != null) {
            DataList<User> users = AuthorityContext.getInstance().getUserController()
                    .findByCustomRole(customRole.getId(), QueryFactory.create());
            if (users != null && !users.isEmpty()) {
                return users.getList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Collects users from every post of every department with that name. Lists are appended
     * without de-duplication, so a user holding several of those posts appears once per post.
     */
    public List<User> getUsersByDepartmentName(String departmentName) throws Exception {
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController()
                .find(QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("name", departmentName)));
        List<User> result = new ArrayList<>();
        if (departments != null && !departments.isEmpty()) {
            for (Department department : departments) {
                List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(department.getId(), QueryFactory.create());
                if (posts != null && !posts.isEmpty()) {
                    for (Post post : posts) {
                        DataList<User> users = AuthorityContext.getInstance().getUserController()
                                .findByDepartmentAndPost(department.getId(), post.getId(), QueryFactory.create());
                        if (users != null && !users.isEmpty()) {
                            result.addAll(users.getList());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * An empty name returns null without querying; callers must handle null for both empty and
     * unknown names.
     */
    public User getUserByUserName(String username) throws Exception {
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        return AuthorityContext.getInstance().getUserController().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", username)));
    }

    public User getUserByRequest(HttpServletRequest req) throws Exception {
        return getUserByUserName(LoginService.getInstance().getUserNameFromRequest(req));
    }

    public User getUserByRequestCookie(HttpServletRequest req) throws Exception {
        return getUserByUserName(LoginService.getInstance().getUserNameFromRequestCookie(req));
    }

    /**
     * An empty id returns null without querying.
     */
    public User getUserByUserId(String userId) throws Exception {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        return AuthorityContext.getInstance().getUserController().getById(userId);
    }

    /**
     * Returns the user's stored email and mobile, either of which may be null.
     */
    public Map<String, String> getUserValidationTool(String username) throws Exception {
        Map<String, String> result = new HashMap<>();
        User user = getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        result.put("email", user.getEmail());
        result.put("mobile", user.getMobile());
        return result;
    }

    /**
     * Only users passing the valid-user condition are considered. Several users may share one
     * mobile number; an empty result throws PhoneOrEmailNotExistException.
     */
    public List<String> getUserNamesFromMobile(String mobile) throws Exception {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("mobile", mobile));
        List<User> userList = AuthorityContext.getInstance().getUserController().find(UserSourceFactory.getInstance().createValidUserCondition(queryCondition));
        if (userList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        List<String> usernameList = new ArrayList<>();
        for (User user : userList) {
            usernameList.add(user.getUserName());
        }
        return usernameList;
    }

    /**
     * Email counterpart of getUserNamesFromMobile, with the same valid-user condition and
     * empty-result exception.
     */
    public List<String> getUserNamesFromEmail(String email) throws Exception {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("email", email));
        List<User> userList = AuthorityContext.getInstance().getUserController().find(UserSourceFactory.getInstance().createValidUserCondition(queryCondition));
        if (userList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        List<String> usernameList = new ArrayList<>();
        for (User user : userList) {
            usernameList.add(user.getUserName());
        }
        return usernameList;
    }

    /**
     * Self-service password change. Both passwords are decrypted according to the bean's flags.
     * Identical plaintexts are rejected before any lookup. An unknown username reports
     * OldPwdErrorException, the same as a wrong old password.
     */
    public String changePasswordByOldPwd(PasswordChangeBean passwordChangeBean) throws Exception {
        String username = passwordChangeBean.getUsername();

        String newPassword = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(),
                passwordChangeBean.isSupportCustomEncrypt(), passwordChangeBean.getNewPassword());
        String oldPassword = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(),
                passwordChangeBean.isSupportCustomEncrypt(), passwordChangeBean.getOldPassword());
        if (StringUtils.equals(oldPassword, newPassword)) {
            throw new PasswordSameException();
        }
        User user = getUserByUserName(username);
        if (user == null) {
            throw new OldPwdErrorException();
        }
        //校验密码
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        // Both passwords are encoded by the user's own source validator with the username as
        // input; the encoded old value is compared with the stored one.
        String encryptionOldPwd = passwordValidator.encode(username, oldPassword);
        String encryptionNewPwd = passwordValidator.encode(username, newPassword);
        if (!StringUtils.equals(user.getPassword(), encryptionOldPwd)) {
            throw new OldPwdErrorException();
        }
        //校验密码强度
        PasswordStrategyService.getInstance().checkPasswordStrength(newPassword, username);
        //校验是否重复使用旧密码
        PasswordStrategyService.getInstance().checkPasswordHistoryList(user, encryptionNewPwd);
        //更新密码
        user.setPassword(encryptionNewPwd);
        user.setLastOperationType(ManualOperationType.KEY);
        AuthorityContext.getInstance().getUserController().update(user);
        //记录历史密码并更新密码最近修改时间
        PasswordStrategyService.getInstance().updateUserPasswordHistoryList(user, encryptionOldPwd);
        AuthorityContext.getInstance().getUserController().addPasswordChangeTime(user.getId(), PasswordChangeTimeKey.KEY, new Date());
        LoginLockService.getInstance().unlockByUserId(user.getId());
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), username));
        return JwtUtils.createDefaultJWT(username, user.getDisplayName(), FSConfig.getInstance().getLoginConfig().getLoginTimeout());
    }

    /**
     * Sets up the super admin; it is allowed only while SystemService.checkSystemInit() is false.
     * If a member of the super-user role exists, the first one gets the new username and password,
     * and its real name is set to the username. Otherwise a new manual user is created with the
     * same fields.
     */
    public void addAdminUser(UserBean userBean) throws Exception {
        if (SystemService.getInstance().checkSystemInit()) {
            throw new NoPrivilegeException();
        }
        // 是否已存在超管用户
        DataList<User> admins = AuthorityContext.getInstance().getUserController().findByCustomRole("super-user-custom-role", QueryFactory.create());
        String username = userBean.getUsername();
        String password = TransmissionTool.decrypt(userBean.getPassword());
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(ManualOperationType.KEY).getPasswordValidator();
        String encryptedPassword = passwordValidator.encode(username, password);
        if (admins != null && !admins.isEmpty()) {
            User oldAdmin = admins.getList().get(0);
            AuthorityContext.getInstance().getUserController().update(oldAdmin.password(encryptedPassword).userName(username).realName(username));
        } else {
            User record = new User().userName(username).realName(username).password(encryptedPassword)
                    .creationType(ManualOperationType.KEY)
                    .lastOperationType(ManualOperationType.KEY).enable(true);
            // A new admin is linked to the super-user role and both product types before
            // initSuperUserCustomRoleIds, so the refreshed cache includes its id. AdminInitEvent
            // fires last with the stored record.
            AuthorityContext.getInstance().getUserController().add(record);
            AuthorityContext.getInstance().getUserController().addUserToCustomRole(record.getId(), "super-user-custom-role");
            // 添加到平台用户和移动端用户类型中
            AuthorityContext.getInstance().getUserController().addUserProductType(record.getId(), PlatformUserKey.KEY);
            AuthorityContext.getInstance().getUserController().addUserProductType(record.getId(), MobileUserKey.KEY);
            initSuperUserCustomRoleIds();
            EventDispatcher.fire(AdminInitEvent.ADD, record);
        }
    }

    /**
     * Throws UserNotExistException when the username resolves to no id, so callers may rely on a
     * non-empty result.
     */
    public String getCurrentUserId(String username) throws Exception {
        String userId = AuthorityContext.getInstance().getUserController().getIdByUsername(username);
        if (StringUtils.isEmpty(userId)) {
            throw new UserNotExistException();
        }
        return userId;
    }

    public String getCurrentUserId(HttpServletRequest req) throws Exception {
        return getCurrentUserId(LoginService.getInstance().getUserNameFromRequest(req));
    }

    public String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception {
        return getCurrentUserId(LoginService.getInstance().getCurrentUserNameFromRequestCookie(req));
    }

    /**
     * Names of users whose ids are in the cached admin set, in the order the query returns them.
     */
    public List<String> getAdminUserNameList() throws Exception {
        List<String> adminUserNameList = new ArrayList<>();
        for (User adminUser : getAdminUserList()) {
            adminUserNameList.add(adminUser.getUserName());
        }
        return adminUserNameList;
    }

    /**
     * A null admin set becomes an empty list; otherwise the ids are copied into a new list.
     */
    public List<String> getAdminUserIdList() throws Exception {
        Set set = getAdminIdSet();
        return set != null ? new ArrayList<>(getAdminIdSet()) : new ArrayList<String>();
    }

    public List<String> getUserExtraProperties(User user) throws Exception {
        return UserProductTypeBuilder.getUserExtraProperties(user);
    }

    /**
     * 设置登录认证、用户同步及邮件提醒配置
     */
    @Deprecated
    public void setGlobalConfig(String currentUserName, final UserGlobalSetBean globalSetBean) throws Exception {
        // Passport and sync settings are each applied only when their bean is present. Each runs
        // as its own update before the remind update.
        if (globalSetBean.getLoginAuthenticBean() != null) {
            setLoginAuthenticConfig(globalSetBean.getLoginAuthenticBean());
        }
        if (globalSetBean.getUserDataSetBean() != null) {
            SyncService.getInstance().setSyncConfig(globalSetBean.getUserDataSetBean());
        }
        // Both email-remind flags are always written, even when the other two beans are null.
        Configurations.update(new WorkerAdaptor(UserRemindConfig.class) {
            @Override
            public void run() {
                UserRemindConfig.getInstance().setEmailRemindAfterAddUser(globalSetBean.isEmailRemindAfterAddUser());
                UserRemindConfig.getInstance().setEmailRemindAfterResetPassword(globalSetBean.isEmailRemindAfterResetPassword());

            }
        });
    }

    /**
     * Writes the language straight onto the record; unknown users throw instead of being created.
     */
    public void setUserLanguage(String userName, String language) throws Exception {
        User user = getUserByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        user.setLanguage(language);
        AuthorityContext.getInstance().getUserController().update(user);
    }

    public String getUserLanguage(String userName) throws Exception {
        User user = getUserByUserName(userName);
        if (user == null) {
            throw new UserNotExistException();
        }
        // A missing language is reported as an empty string, never null.
        return user.getLanguage() == null ? StringUtils.EMPTY : user.getLanguage();
    }

    /**
     * Lists the user's department names, post names and department-path/post pairs. For each of
     * the user's departments, every post of that department is checked against the user's own
     * posts. Each match adds the post name and a map with the comma-separated department path and
     * the job title. With a null user or no departments the setters are not called.
     */
    public UserDetailInfoBean getDepAndPostInfo(User user) throws Exception {
        UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
        if (user != null) {
            //获得与用户相关的部门和职位
            List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findByUser(user.getId(), QueryFactory.create());
            List<Post> posts = AuthorityContext.getInstance().getPostController().findByUser(user.getId(), QueryFactory.create());
            if (departments != null && !departments.isEmpty()) {
                List<String> departmentName = new ArrayList<>();
                List<String> postName = new ArrayList<>();
                List<Map<String, String>> departmentPost = new ArrayList<>();
                for (Department department : departments) {
                    //获取用户对应的部门名
                    departmentName.add(department.getName());
                    //获得部门对应的职位
                    List<Post> allPostsInDepartment = AuthorityContext.getInstance().getPostController().findByDepartment(department.getId(), QueryFactory.create());
                    for (Post post : allPostsInDepartment) {
                        //检查职位是否属于该用户
                        if (checkPost(posts, post)) {
                            postName.add(post.getName());
                            Map<String, String> map = new HashMap<>();
                            map.put("departments", DepartmentService.getInstance().getDepartmentFullPath(department, ","));
                            map.put("jobTitle", post.getName());
                            departmentPost.add(map);
                        }
                    }
                }
                userDetailInfo.setDepartmentNames(departmentName);
                userDetailInfo.setPostNames(postName);
                userDetailInfo.setDepartmentPosts(departmentPost);
            }
        }
        return userDetailInfo;
    }

    /**
     * Fills the display name and the names of the user's custom roles. A null user returns an
     * empty bean, and no roles leaves the role-name setter uncalled.
     */
    public UserDetailInfoBean getCustomRoleInfo(User user) throws Exception {
        UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
        if (user != null) {
            userDetailInfo.setDisplayName(user.getDisplayName());
            List<CustomRole> customRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(user.getId(), QueryFactory.create());
            if (customRoles != null && !customRoles.isEmpty()) {
                List<String> customRoleName = new ArrayList<>();
                for (CustomRole customRole : customRoles) {
                    customRoleName.add(customRole.getName());
                }
                userDetailInfo.setCustomRoleNames(customRoleName);
            }
        }
        return userDetailInfo;
    }

    /**
     * Syncs the user's custom roles to userBean.getRoleIds(). A null array leaves roles untouched.
     * An empty array asks to remove every current role. For example, old [a, b] and new [b, c]
     * adds c and removes a. Each add or remove happens only if the current user has authority over
     * that role; other roles are skipped silently.
     */
    public void updateUserRoles(String currentUserId, UserBean userBean) throws Exception {
        if (userBean.getRoleIds() == null) {
            return;
        }
        List<String> newRoleIdList = ArrayUtils.toList(userBean.getRoleIds());
        List<CustomRole> oldRoleList = AuthorityContext.getInstance().getCustomRoleController().findByUser(userBean.getId(), QueryFactory.create());
        List<String> oldRoleIdList = new ArrayList<>();
        for (CustomRole oldRole : oldRoleList) {
            oldRoleIdList.add(oldRole.getId());
        }
        List<String> addRoleIds = new ArrayList<>(newRoleIdList);
        List<String> removeRoleIds = new ArrayList<>(oldRoleIdList);
        addRoleIds.removeAll(oldRoleIdList);
        removeRoleIds.removeAll(newRoleIdList);
        User currentUser = AuthorityContext.getInstance().getUserController().getById(currentUserId);
        // One audit entry covers the whole role change and is written only when there is something
        // to add or remove.
        if(!addRoleIds.isEmpty() || !removeRoleIds.isEmpty()) {
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-User", userBean.getUsername() + ": role change", "Dec-Log_Update"));
        }
        for (String addRoleId : addRoleIds) {
            if (RoleCheckerType.CUSTOM_ROLE.checkAuthority(currentUserId, addRoleId)) {
                // checkSource is given the role and the operating user, not the user being edited.
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getCustomRoleController().getById(addRoleId), currentUser);
                AuthorityContext.getInstance().getUserController().addUserToCustomRole(userBean.getId(), addRoleId);
            }
        }
        for (String removeRoleId : removeRoleIds) {
            if (RoleCheckerType.CUSTOM_ROLE.checkAuthority(currentUserId, removeRoleId)) {
                AuthorityContext.getInstance().getUserController().removeUserFromCustomRole(userBean.getId(), removeRoleId);
            }
        }
    }

    /**
     * Returns the ids of the user's custom roles and the user's department roles converted to
     * beans.
     */
    public UserRolesBean getUserDepAndCustomRoles(String userName) throws Exception {
        String userId = getCurrentUserId(userName);
        List<String> customRoleIds = new ArrayList<>();
        List<DepRoleBean> depRoleBeans = new ArrayList<>();
        List<CustomRole> customRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create());
        for (CustomRole customRole : customRoles) {
            customRoleIds.add(customRole.getId());
        }
        List<DepRole> depRoles = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(userId);
        for (DepRole depRole : depRoles) {
            depRoleBeans.add(DepRoleBean.transfer(depRole));
        }
        return new UserRolesBean(customRoleIds, depRoleBeans);
    }

    /**
     * Returns the given ids that are not valid users. The input is copied first, so the caller's
     * set is unchanged. For example, {u1, u2, u3} with only u2 valid yields {u1, u3}.
     */
    public Set<String> getInvalid(Set<String> userIds) throws Exception {
        Set<String> inValid = new HashSet<>(userIds);
        inValid.removeAll(AuthorityContext.getInstance().getUserController().findIn(
                "id",
                userIds,
                UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create())
        ).stream().map(BaseDataRecord::getId).collect(Collectors.toSet()));
        return inValid;
    }

    /**
     * 踢掉除当前用户外的其他所有在线用户
     */
    private void kickOutOtherOnlineUsers(String userName) {
        // A null name kicks every online user. The event is skipped when nobody remains.
        Set<String> usernames = SystemService.getInstance().getSystemOnlineUserNames();
        if (userName != null) {
            usernames.remove(userName);
        }
        if (!usernames.isEmpty()) {
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotExistException(), usernames.toArray(new String[0])));
        }
    }

    /**
     * 将部门岗位组合id转化为id的set集合
     */
    private Set<String> getDepRoleIdSetFromDepPostIds(String[] depPostIds) throws Exception {
        // Turns selected department-post ids into department-role ids. The organisation root and
        // the "no department" entry both become the single marker "decision-no-dep-roles". Any
        // other id is parsed and resolved. One whose department role no longer exists is dropped.
        // The marker itself stays in the set, and callers test for it to set the no-department
        // flag.
        Set<String> depRoleIds = new HashSet<>();
        if (ArrayUtils.isNotEmpty(depPostIds)) {
            for (String depPostId : depPostIds) {
                // 含组织根或无组织时，统一记为无部门岗位
                if (ComparatorUtils.equals(depPostId, "decision-dep-root") ||
                        ComparatorUtils.equals(depPostId, "decision-no-dep-roles")) {
                    depRoleIds.add("decision-no-dep-roles");
                } else {
                    DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(depPostId);
                    // 判断一下是否还存在
                    depRole = AuthorityContext.getInstance().getDepartmentController()
                            .getDepRole(depRole.getDepartmentId(), depRole.getPostId());
                    if (depRole != null) {
                        depRoleIds.add(depRole.getId());
                    }
                }

            }
        }
        return depRoleIds;
    }

    /**
     * The token's subject must be the same username, so a token issued for one account cannot
     * change another. No stored value means expired, never stored or already used, and is reported
     * as a timeout. A wrong code keeps the entry, so retries are possible until expiry. A match
     * deletes it, making each captcha single-use.
     */
    private void checkCaptcha(String username, String captchaToken, String captcha) throws Exception {
        if (!ComparatorUtils.equals(JwtUtils.parseJWT(captchaToken).getSubject(), username)) {
            throw new CaptchaErrorException();
        }
        StateHubService captchaService = StateHubManager.applyForService("captcha");
        String rightCaptcha = (String) captchaService.get(captchaToken);
        if (StringUtils.isEmpty(rightCaptcha)) {
            throw new CaptchaTimeoutException();
        }
        if (!ComparatorUtils.equals(rightCaptcha, captcha)) {
            throw new CaptchaErrorException();
        }
        captchaService.delete(captchaToken);
    }

    /**
     * Merges the department/post bean and the custom-role bean into one result; the display name
     * is taken from the user directly.
     */
    private UserDetailInfoBean getUserDetailInfoByUser(User user) throws Exception {
        UserDetailInfoBean userDetailInfo = new UserDetailInfoBean();
        UserDetailInfoBean depAndPostInfo = getDepAndPostInfo(user);
        UserDetailInfoBean customRoleInfo = getCustomRoleInfo(user);
        userDetailInfo.setDisplayName(user.getDisplayName());
        userDetailInfo.setDepartmentNames(depAndPostInfo.getDepartmentNames());
        userDetailInfo.setPostNames(depAndPostInfo.getPostNames());
        userDetailInfo.setDepartmentPosts(depAndPostInfo.getDepartmentPosts());
        userDetailInfo.setCustomRoleNames(customRoleInfo.getCustomRoleNames());
        return userDetailInfo;
    }

    /**
     * Matches by id only, scanning the user's posts linearly.
     */
    private boolean checkPost(List<Post> posts, Post post) throws Exception {
        for (Post p : posts) {
            if (ComparatorUtils.equals(p.getId(), post.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True means the user should be processed: neither the caller nor an admin.
     */
    private boolean userSkip(String currentUserId, String filteringUserId, Set<String> adminUserIds) throws Exception {
        return !ComparatorUtils.equals(currentUserId, filteringUserId) && !adminUserIds.contains(filteringUserId);
    }

    /**
     * Loads the user records whose ids are in the cached admin set.
     */
    private List<User> getAdminUserList() throws Exception {
        return AuthorityContext.getInstance().getUserController().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", getAdminIdSet())));
    }

    /**
     * Loads lazily: a null or empty cached set triggers initSuperUserCustomRoleIds and a second
     * read. The result can still be null or empty when no user holds the super-user role.
     */
    private Set<String> getAdminIdSet() throws Exception {
        Set<String> adminIds = (Set<String>) DecisionStatusService.superUserService().get(SUPER_USER_ID_SET);
        if (adminIds == null || adminIds.isEmpty()) {
            initSuperUserCustomRoleIds();
            adminIds = (Set<String>) DecisionStatusService.superUserService().get(SUPER_USER_ID_SET);
        }
        return adminIds;
    }

    /**
     * Audit text of the form department full path, hyphen, post name.
     */
    private String getDepPost(String departmentId, String postId) throws Exception {
        return DepartmentService.getInstance().getDepartmentFullPath(departmentId) + "-" + PositionService.getInstance().getPostNameById(postId);
    }

    /**
     * Same as getDepPost with a hyphen and the user's display name appended.
     */
    private String getDepPostUserName(String userId, String departmentId, String postId) throws Exception {
        return DepartmentService.getInstance().getDepartmentFullPath(departmentId) + "-" + PositionService.getInstance().getPostNameById(postId) + "-" + getUserByUserId(userId).getDisplayName();
    }

    private String getRoleText(String roleId) throws Exception {
        return CustomRoleService.getInstance().getCustomRole(roleId).getText();
    }

    /**
     * Audit text of the form role text, hyphen, user display name.
     */
    private String getRoleUsername(String roleId, String userId) throws Exception {
        return CustomRoleService.getInstance().getCustomRole(roleId).getText() + "-" + getUserByUserId(userId).getDisplayName();
    }

    /**
     * Treats passports as changed when their mark types differ or AssistUtils.equals finds them
     * unequal.
     */
    private boolean loginAuthenticChange(Passport oldPassport, Passport newPassport) {
        return !ComparatorUtils.equals(oldPassport.markType(), newPassport.markType()) || !AssistUtils.equals(oldPassport, newPassport);
    }

    /**
     * Throws when the user has any extra property matching one of the given name restrictions,
     * combined with OR.
     */
    private void checkExistedExclusiveProductKeys(String userId, List<Restriction> exclusiveRestrictions) throws Exception {
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.or(exclusiveRestrictions)).addRestriction(RestrictionFactory.eq("relatedId", userId));
        if (!AuthorityContext.getInstance().getUserController().findUserExtraProperty(condition).isEmpty()) {
            throw new AddUserProductTypeException();
        }
    }

    /**
     * A same-name user blocks the name unless it is a soft-deleted synced record, which is removed
     * here so the new user can take the name.
     */
    private void checkDuplicatedUser(String username) throws Exception {
        User sameNameUser = getUserByUserName(username);
        if (sameNameUser != null) {
            if (!SyncUserType.KEY.isSoftDeleteRecord(sameNameUser)) {
                throw new DuplicatedNameException();
            } else {
                AuthorityContext.getInstance().getUserController().remove(sameNameUser.getId());
            }
        }
    }

    /**
     * For required fields: both SQL characters and characters illegal for the limit type are
     * rejected.
     */
    private void checkUsernameLegal(String targetStr, CharLimitType limitType) throws SpecialCharProhibitException {
        if (WebServiceUtils.containSQLChars(targetStr) || WebServiceUtils.containIllegalChars(limitType, targetStr)) {
            throw new SpecialCharProhibitException();
        }
    }

    /**
     * For optional fields: null or empty passes, and only characters illegal for the limit type
     * are checked; there is no SQL-character check.
     */
    private void checkNonRequiredField(final String targetName, final CharLimitType charLimitType) {
        if (StringUtils.isNotEmpty(targetName) && WebServiceUtils.containIllegalChars(charLimitType, targetName)) {
            throw new SpecialCharProhibitException();
        }
    }
}
