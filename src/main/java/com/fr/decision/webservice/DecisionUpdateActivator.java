/*
 * Runs upgrade migrations on module start, in a fixed order. It renames the old mobile user key,
 * clears user types with no allowance, and deletes the clouds folder. It then moves connection
 * creator info, persists temporary images, upgrades the password strategy, encrypts the template
 * auth key and splits passports by operation type. Six of the nine steps check a config flag first
 * and set it when done, so later starts skip them. Config changes go through Configurations.update
 * workers that name the config classes they write. Several steps log their failures instead of
 * throwing.
 */
package com.fr.decision.webservice;

import com.fr.base.sms.SMSManager;
import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.config.Configuration;
import com.fr.config.EmailServerConfig;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.AbstractPassport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.authorize.impl.Passports;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.ConnectionCreateInfoConfig;
import com.fr.decision.config.ConnectionCreationInfo;
import com.fr.decision.config.DecisionUpdateConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.config.mobile.directory.banner.BannerItem;
import com.fr.decision.mobile.MobileUtil;
import com.fr.decision.webservice.impl.user.type.DecisionUserProductType;
import com.fr.decision.webservice.impl.user.type.MobileUserProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.v10.sms.SMSService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.ConnectionConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.AttachmentHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecisionUpdateActivator extends Activator {
    /**
     * Extra-property name that updateMobileUserKey looks for and renames to MobileUserKey's key.
     */
    private static final String OLD_MOBILE_kEY = "user_product_type.platform.mobile";
    /**
     * Folder under the resource root that deleteCloudsFolder removes.
     */
    private static final String OLD_CLOUDS_PATH = "clouds";
    /**
     * Account-info entry read in updatePasswordStrategy to tell whether SMS is applied.
     */
    private static final String SMS_APPLY_KEY = "isSMSApplied";

    /**
     * The mobile key is renamed before user types are cleaned up, so cleanup by MobileUserKey also
     * reaches properties that were stored under the old name.
     */
    public void start() {
        this.updateMobileUserKey();
        this.deleteUserTypesWhenNoLimitAndNoEditOpen();
        this.deleteCloudsFolder();
        this.updateConnectionCreateInfoConfig();
        this.persistMobileTempAttach();
        this.persistDecisionTempAttach();
        this.updatePasswordStrategy();
        this.encryptTemplateAuthDigitalAuthKey();
        this.multiUserSourceUpdate();
    }

    public void stop() {
    }

    private void persistMobileTempAttach() {
        // Runs once. Saves each mobile image as an attachment under its own folder path: QR code,
        // phone and pad launch images, custom icons and banner images. It then sets the persisted
        // flag. Nothing is caught here, so a failure leaves the flag unset, the step repeats next
        // start, and the later steps in start do not run.
        if (!MobileConfig.getInstance().isPersistedAttach()) {
            MobileConfig config = MobileConfig.getInstance();
            String qrcode = config.getQrcodeImageID4FS();
            AttachUtil.saveAttach(qrcode, (String)null, MobileUtil.getFilePath("qrcode", qrcode));
            String phoneLaunchImg = config.getPhoneLaunchImgId();
            AttachUtil.saveAttach(phoneLaunchImg, (String)null, MobileUtil.getFilePath("launch_img/phone", phoneLaunchImg));
            String padLaunchImg = config.getPadLaunchImgId();
            AttachUtil.saveAttach(padLaunchImg, (String)null, MobileUtil.getFilePath("launch_img/pad", padLaunchImg));
            List<String> customIconIds = config.getCustomIcons();
            Iterator customIconIterator = customIconIds.iterator();

            while(customIconIterator.hasNext()) {
                String customIconId = (String)customIconIterator.next();
                AttachUtil.saveAttach(customIconId, (String)null, MobileUtil.getFilePath("custom_icon", customIconId));
            }

            // Each banner item has separate phone and pad images, and both are saved.
            List<BannerItem> bannerItems = config.getBannerConfig().getItems();
            Iterator bannerItemIterator = bannerItems.iterator();

            while(bannerItemIterator.hasNext()) {
                BannerItem bannerItem = (BannerItem)bannerItemIterator.next();
                String phoneBanner = bannerItem.getMobileImgId();
                AttachUtil.saveAttach(phoneBanner, (String)null, MobileUtil.getFilePath("banner_img/phone", phoneBanner));
                String padBanner = bannerItem.getPadImgId();
                AttachUtil.saveAttach(padBanner, (String)null, MobileUtil.getFilePath("banner_img/pad", padBanner));
            }

            // Set only after every save returns, since this flag is the only guard against
            // repeating the step.
            MobileConfig.getInstance().setPersistedAttach(true);
        }

    }

    /**
     * Renames every user extra property stored under the old mobile name, one update per property.
     * There is no flag, so it runs on each start; once everything is renamed the query finds
     * nothing. A failure is logged without the exception and ends the loop, and the remaining
     * properties are picked up next start.
     */
    private void updateMobileUserKey() {
        try {
            List<ExtraProperty> extraPropertyList = AuthorityContext.getInstance().getUserController().findUserExtraProperty(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", "user_product_type.platform.mobile")));
            Iterator iterator = extraPropertyList.iterator();

            while(iterator.hasNext()) {
                ExtraProperty property = (ExtraProperty)iterator.next();
                property.setName(MobileUserKey.KEY.getKey());
                AuthorityContext.getInstance().getUserController().updateUserExtraProperty(property);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("update mobile key error");
        }

    }

    private void deleteUserTypesWhenNoLimitAndNoEditOpen() {
        try {
            // A product type is cleaned up when its allowed maximum is zero or below and no-limit
            // editing is off. For example, allowMax 0 with editing off triggers cleanup, while
            // allowMax 5 does not. An exception in the mobile check skips the platform check.
            if (MobileUserProductType.KEY.allowMax() <= 0 && !MobileUserProductType.KEY.isNoLimitEditOpen()) {
                UserProductType.cleanupUsers(MobileUserKey.KEY, false);
            }

            if (DecisionUserProductType.KEY.allowMax() <= 0 && !DecisionUserProductType.KEY.isNoLimitEditOpen()) {
                UserProductType.cleanupUsers(PlatformUserKey.KEY, false);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("delete userType with no limit and no edit open error");
        }

    }

    /**
     * Runs on every start; a missing path or a plain file named clouds is left alone.
     */
    private void deleteCloudsFolder() {
        String tempFolder = ResourceIOUtils.getRealPath("clouds");
        File tempFolderFile = new File(tempFolder);
        if (tempFolderFile.isDirectory()) {
            CommonUtils.deleteFile(tempFolderFile);
        }

    }

    private void updateConnectionCreateInfoConfig() {
        // Runs once. Copies the creator from each saved creation info onto its JDBC connection,
        // and also the database type unless it is designer. The same update marks the
        // creation-info config deprecated.
        if (!ConnectionCreateInfoConfig.getInstance().isDeprecated()) {
            Configurations.update(new Worker() {
                public void run() {
                    Map<String, ConnectionCreationInfo> connectionCreationInfoMap = ConnectionCreateInfoConfig.getInstance().getConnections();
                    Iterator iterator = connectionCreationInfoMap.values().iterator();

                    while(iterator.hasNext()) {
                        ConnectionCreationInfo connectionCreationInfo = (ConnectionCreationInfo)iterator.next();
                        // Connections that are not JDBC, and names with no connection (null fails
                        // instanceof), are skipped.
                        Connection connection = ConnectionConfig.getInstance().getConnection(connectionCreationInfo.getConnectionName());
                        if (connection instanceof JDBCDatabaseConnection) {
                            JDBCDatabaseConnection jdbc = (JDBCDatabaseConnection)connection;
                            jdbc.setCreator(connectionCreationInfo.getCreator());
                            if (!"designer".equals(connectionCreationInfo.getDatabaseType())) {
                                jdbc.setDatabase(connectionCreationInfo.getDatabaseType());
                            }
                        }
                    }

                    ConnectionCreateInfoConfig.getInstance().setDeprecated(true);
                }

                // Both configs are listed because the worker writes to both.
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{ConnectionCreateInfoConfig.class, ConnectionConfig.class};
                }
            });
        }
    }

    private void persistDecisionTempAttach() {
        // Runs once. Copies custom entry covers and icons into holder-scope attachments and points
        // authority entries at the new ids. It then swaps old ids for new ones in AppearanceConfig
        // and sets the persist flag.
        if (!AppearanceConfig.getInstance().isCustomEntryImagePersist()) {
            // Each map runs from old id to new id. Ids that are already holder-scoped, or have no
            // bytes, are left out and stay unchanged.
            Map<String, String> covers = this.persistEntryIconCover(AppearanceConfig.getInstance().getCustomEntryCovers());
            Map<String, String> icons = this.persistEntryIconCover(AppearanceConfig.getInstance().getCustomEntryIcons());
            try {
                // If this call throws, the config update is skipped and the flag stays unset, so
                // the step repeats next start.
                AuthorityContext.getInstance().getAuthorityController().batchUpdateEntryCoverIcon(QueryFactory.create(), covers, icons);
                Configurations.update(new WorkerAdaptor(AppearanceConfig.class, new Class[0]) {
                    public void run() {
                        // For icons and then covers, the old ids (keys) are deleted before the new
                        // ids (values) are added.
                        AppearanceConfig.getInstance().deleteCustomEntryIcon((String[])icons.keySet().toArray(new String[0]));
                        AppearanceConfig.getInstance().addCustomEntryIcon((String[])icons.values().toArray(new String[0]));
                        AppearanceConfig.getInstance().deleteCustomEntryCover((String[])covers.keySet().toArray(new String[0]));
                        AppearanceConfig.getInstance().addCustomEntryCover((String[])covers.values().toArray(new String[0]));
                        AppearanceConfig.getInstance().setCustomEntryImagePersist(true);
                    }
                });
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("persist decision temp attach error", e);
            }

        }
    }

    /**
     * Returns a map from each temporary id to a new holder-scoped attachment id. For example, with
     * ids a and b where b already contains the holder scope value, only a is copied and the map
     * has one entry.
     */
    private Map<String, String> persistEntryIconCover(List<String> entryIconCoverIds) {
        Map<String, String> attachIdMap = new HashMap();
        Iterator iterator = entryIconCoverIds.iterator();

        while(iterator.hasNext()) {
            String entryIconCoverId = (String)iterator.next();
            Attachment attachment = AttachmentHelper.getAttachment(entryIconCoverId);
            if (!entryIconCoverId.contains(AttachmentScope.HOLDER.getValue())) {
                byte[] attachByte = attachment.getBytes();
                // An empty byte array means there is nothing to copy, so the id is left out of the
                // map.
                if (!ArrayUtils.isEmpty(attachByte)) {
                    attachIdMap.put(entryIconCoverId, AttachmentHelper.addAttachment("image", entryIconCoverId, attachByte, AttachmentScope.HOLDER).getID());
                }
            }
        }

        return attachIdMap;
    }

    private void updatePasswordStrategy() {
        // Only before the upgrade flag is set, and only when forget-password is on. Turns on SMS
        // verification if SMS is open and the account reports it applied. Turns on email
        // verification if the email server config is valid.
        if (!PasswordStrategyConfig.getInstance().isUpgradeConfig() && PasswordStrategyConfig.getInstance().isForgetPassword()) {
            Configurations.update(new Worker() {
                public void run() {
                    try {
                        // A missing isSMSApplied entry unboxes null and throws; the catch logs a
                        // warning and email is still checked.
                        if (SMSService.getInstance().isSMSOpen() && (Boolean)SMSManager.getInstance().getAccountInfo().get("isSMSApplied")) {
                            PasswordStrategyConfig.getInstance().setSmsVerificationAfterForgetPassword(true);
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().warn("Read SMS config failed !");
                    }

                    if (EmailServerConfig.getInstance().isEmailConfigValid()) {
                        PasswordStrategyConfig.getInstance().setEmailVerificationAfterForgetPassword(true);
                    }

                }

                public Class<? extends Configuration>[] targets() {
                    return new Class[]{PasswordStrategyConfig.class};
                }
            });
        }

        // Runs whether or not the first update ran, so the check above happens at most once. With
        // forget-password off, the verification options stay as they are.
        Configurations.update(new Worker() {
            public void run() {
                PasswordStrategyConfig.getInstance().setUpgradeConfig(true);
            }

            public Class<? extends Configuration>[] targets() {
                return new Class[]{PasswordStrategyConfig.class};
            }
        });
    }

    private void encryptTemplateAuthDigitalAuthKey() {
        TemplateAuthConfig config = TemplateAuthConfig.getInstance();
        // Runs once. A non-empty plain key is passed to the encrypted setter; an empty key is not
        // stored, but the step is still marked done.
        if (!config.isDigitalAuthKeyEncrypted()) {
            Configurations.update(new Worker() {
                public void run() {
                    String oldKey = config.getDigitalAuthKey();
                    if (!StringUtils.isEmpty(oldKey)) {
                        config.setEncryptedDigitalAuthKey(oldKey);
                    }

                    config.setDigitalAuthKeyEncrypted(true);
                }

                public Class<? extends Configuration>[] targets() {
                    return new Class[]{TemplateAuthConfig.class};
                }
            });
        }
    }

    private void multiUserSourceUpdate() {
        // Runs once. The current passport is rebuilt through its type's bean before the update. If
        // no per-operation passports exist, both types get default passports. A non-default
        // passport then replaces the one for the active type: sync when the user data set is on,
        // manual otherwise.
        if (!DecisionUpdateConfig.getInstance().isMultiUserSourceUpdate()) {
            Passport passport = FSConfig.getInstance().getPassport();
            Passport copyPassport = Passports.buildBean(passport.markType()).createPassportBean(passport).createPassport();
            Map<OperationType, AbstractPassport> passports = FSConfig.getInstance().getPassports();
            Configurations.update(new Worker() {
                public void run() {
                    if (passports.isEmpty()) {
                        FSConfig.getInstance().setPassport(ManualOperationType.KEY, new DefaultPassport());
                        FSConfig.getInstance().setPassport(SyncOperationType.KEY, new DefaultPassport());
                    }

                    // For example, with the user data set on and a non-default passport, the sync
                    // entry is replaced and the manual entry is untouched.
                    if (!(copyPassport instanceof DefaultPassport)) {
                        OperationType existOperationType;
                        if (UserDataSetConfig.getInstance().isTurnOn()) {
                            existOperationType = SyncOperationType.KEY;
                        } else {
                            existOperationType = ManualOperationType.KEY;
                        }

                        FSConfig.getInstance().removePassport(existOperationType);
                        FSConfig.getInstance().setPassport(existOperationType, (AbstractPassport)copyPassport);
                    }

                }

                public Class<? extends Configuration>[] targets() {
                    return new Class[]{FSConfig.class};
                }
            });

            try {
                // Removes users, posts and departments created by the inactive source:
                // manual-created ones when the data set is on, sync-created ones when it is off.
                // Admin users are kept.
                Restriction restriction = RestrictionFactory.eq("creationType", UserDataSetConfig.getInstance().isTurnOn() ? ManualOperationType.KEY : SyncOperationType.KEY);
                AuthorityContext.getInstance().getUserController().remove(QueryFactory.create().addRestriction(restriction).addRestriction(RestrictionFactory.notIn("id", new HashSet(UserService.getInstance().getAdminUserIdList()))));
                AuthorityContext.getInstance().getPostController().remove(QueryFactory.create().addRestriction(restriction));
                AuthorityContext.getInstance().getDepartmentController().remove(QueryFactory.create().addRestriction(restriction));
                // Custom roles are removed only when the data set is off, which means sync-created
                // roles, and the super-user-custom-role entry is kept.
                if (!UserDataSetConfig.getInstance().isTurnOn()) {
                    AuthorityContext.getInstance().getCustomRoleController().remove(QueryFactory.create().addRestriction(restriction).addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")));
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("multi user source update error!", e);
                // Returning leaves the update flag unset, so both the passport update and the
                // removals run again next start.
                return;
            }

            // Marked done only after every removal has succeeded.
            Configurations.update(new WorkerAdaptor(DecisionUpdateConfig.class, new Class[0]) {
                public void run() {
                    DecisionUpdateConfig.getInstance().setMultiUserSourceUpdate(true);
                }
            });
        }
    }

}
