/*
 * Reads, resets, updates and copies permission settings between carriers, such as roles, and the
 * entities they govern, and reads and writes the global authorization switches. Each public
 * operation resolves a per-carrier-type processor from RoleTypePrivilegeProcessFactory. It also
 * maps the requested entity type to an internal type, an external type, or both, and calls the
 * matching processor methods. Authority reuse runs in two steps. It first gathers and merges the
 * non-empty settings of all source carriers, then clears and rewrites those settings on every
 * target carrier, and finally submits an operation log entry. The class holds no state apart from
 * its lazily created singleton.
 */
package com.fr.decision.webservice.v10.authority;

import com.fr.config.Configuration;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.config.FSConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.bean.authority.ReuseSourceBean;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AuthorityService {

    /**
     * Declared volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile AuthorityService instance;

    /**
     * The first null check skips locking once the instance exists. The second check, made under
     * the class lock, stops two racing threads from each creating an instance.
     */
    public static AuthorityService getInstance() {
        if (instance == null) {
            synchronized (AuthorityService.class) {
                if (instance == null) {
                    instance = new AuthorityService();
                }
            }
        }
        return instance;
    }

    /**
     * Resets a carrier's permissions on the requested entity type and then returns the entities as
     * the processor now reports them. Clearing happens before reading, so the returned entities
     * reflect the reset state. An entity type can match both the internal and the external lookup,
     * in which case the map gets two keys.
     */
    public Map<String, Object> authorityRecovery(PrivilegeOperator privilegeOperator) throws Exception {
        // The operator's field values pass the XSS check before anything is cleared or queried.
        SecurityService.checkXss(privilegeOperator.getFieldValueString());
        Map<String, Object> map = new HashMap<String, Object>();
        // Limits the returned entities to the ids the caller asked for. The set removes duplicate
        // ids from the request.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(privilegeOperator.getEntityIds())));

        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        String roleId = privilegeOperator.getCarrierId();
        String entityType = privilegeOperator.getEntityType();

        InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(entityType);
        // Internal types cover a group of entity type codes, so clearing and reading both use
        // acceptEntityTypes, and the result is keyed by the internal type name.
        if (internalPrivilegeType != null) {
            privilegeProcessor.clearAuthority(roleId, internalPrivilegeType.acceptEntityTypes());
            map.put(internalPrivilegeType.internalType(), privilegeProcessor.getAuthorityEntity(roleId, internalPrivilegeType.acceptEntityTypes(), condition));
        }
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(entityType);
        // External types are handled by their external type name, which serves both as the
        // clear/read argument and as the result map key.
        if (externalPrivilegeType != null) {
            privilegeProcessor.clearExternalAuthority(roleId, externalPrivilegeType.externalType());
            map.put(externalPrivilegeType.externalType(), privilegeProcessor.getExternalAuthorityEntity(roleId, externalPrivilegeType.externalType(),condition));
        }

        return map;
    }

    /**
     * Same lookup as authorityRecovery but read-only: nothing is cleared. An entity type that
     * matches neither the internal nor the external lookup yields an empty map.
     */
    public Map<String, Object> getAuthorityEntityByCarrier(PrivilegeOperator privilegeOperator) throws Exception {
        SecurityService.checkXss(privilegeOperator.getFieldValueString());
        Map<String, Object> map = new HashMap<String, Object>();
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(privilegeOperator.getEntityIds())));
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(privilegeOperator.getEntityType());
        if (internalPrivilegeType != null) {
            map.put(internalPrivilegeType.internalType(), privilegeProcessor.getAuthorityEntity(privilegeOperator.getCarrierId(), internalPrivilegeType.acceptEntityTypes(), condition));
        }
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(privilegeOperator.getEntityType());
        if (externalPrivilegeType != null) {
            map.put(externalPrivilegeType.externalType(), privilegeProcessor.getExternalAuthorityEntity(privilegeOperator.getCarrierId(), externalPrivilegeType.externalType(),condition));
        }
        return map;
    }

    /**
     * Saves one entity's permission settings for a single carrier. If the privilege bean yields no
     * authority details (null), nothing is written.
     */
    public void updateAuthorityEntityByCarrier(String currentUserId, String carrierType, String carrierId, PrivilegeBean privilegeBean, String externalType) throws Exception {
        List<AuthorityDetail> authorityDetails = ControllerFactory.getAuthorityDetailsFromPrivilege(privilegeBean);
        if (authorityDetails != null) {
            // Here the bean id is passed in the entity position and carrierId in the carrier
            // position. updateCarrierAuthorityByEntity passes them the other way round.
            PrivilegeOperator operator = new PrivilegeOperator(carrierType, carrierId, privilegeBean.getId(), externalType);
            // The privilege controller is chosen for the current user, and that user is also
            // passed to updatePrivilege.
            ControllerFactory.getInstance().getPrivilegeController(currentUserId).updatePrivilege(currentUserId, operator, authorityDetails);
        }
    }

    /**
     * Lists, for one entity, the permissions held by each requested carrier. The result map has a
     * single key, the carrier type.
     */
    public Map<String, Object> getAuthorityCarrierByEntity(PrivilegeOperator privilegeOperator) throws Exception {
        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(privilegeOperator.getEntityType());
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(privilegeOperator.getEntityType());
        List<PrivilegeBean> privilegeBeans = null;
        // When the entity type matches both lookups, the external query below runs second and
        // replaces this list. When neither matches, the map value stays null.
        if (internalPrivilegeType != null) {
            privilegeBeans = privilegeProcessor.getRolePrivilegesByEntity(privilegeOperator.getEntityId(), new HashSet<String>(privilegeOperator.getCarrierIds()));

        }
        if (externalPrivilegeType != null) {
            privilegeBeans = privilegeProcessor.getRolePrivilegesByExternalEntity(privilegeOperator.getEntityId(), externalPrivilegeType.externalType(), new HashSet<String>(privilegeOperator.getCarrierIds()));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(privilegeOperator.getCarrierType(), privilegeBeans);
        return result;
    }

    /**
     * Convenience overload that looks up the user controller for userId and passes no extra
     * restrictions.
     */
    public Map<String, Object> getCarriersByEntity(String userId, PrivilegeOperator privilegeOperator, int page, int count, String keyword) throws Exception {
        UserController controller = ControllerFactory.getInstance().getUserController(userId);
        return getCarriersByEntity(userId, controller, privilegeOperator, page, count, keyword);
    }

    /**
     * Pages through the carriers visible to userId, each with its permissions on one entity. The
     * result holds the carrier type mapped to the page items, plus a "hasNext" flag.
     */
    public Map<String, Object> getCarriersByEntity(String userId, UserController controller, PrivilegeOperator privilegeOperator, int page, int count, String keyword, Restriction... restriction) throws Exception {

        RoleTypePrivilegeProcessor privilegeProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(privilegeOperator.getCarrierType());
        InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(privilegeOperator.getEntityType());
        //判断设置的权限是否在静态外部权限中
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(privilegeOperator.getEntityType());
        // Starts as an empty page, so a request whose entity type matches neither lookup still
        // returns items and a hasNext value instead of failing.
        PageBean<CarrierBean> data = new PageBean<CarrierBean>();
        // The base condition comes from the user controller and is built for userId, so extra
        // restrictions only narrow that base further.
        QueryCondition queryCondition = controller.createManagerUserQueryConditionWithNoRole(QueryFactory.create(), userId);
        if (ArrayUtils.isNotEmpty(restriction)) {
            // Null entries are removed first, and the remaining restrictions are joined with AND
            // into one added restriction.
            queryCondition.addRestriction(RestrictionFactory.and(ArrayUtils.removeAllOccurences(restriction, null)));
        }
        if (internalPrivilegeType != null) {
            data = privilegeProcessor.getCarriersByEntity(privilegeOperator.getEntityId(), queryCondition, keyword, page, count);
        }
        // If both types match, this external page replaces the internal page fetched just above.
        if (externalPrivilegeType != null) {
            data = privilegeProcessor.getCarriersByExternalEntity(privilegeOperator.getEntityId(), externalPrivilegeType.externalType(), queryCondition, keyword, page, count);
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put(privilegeOperator.getCarrierType(), data.getItems());
        result.put("hasNext", data.isNext());
        return result;
    }

    /**
     * Convenience overload that looks up the privilege controller for the current user.
     */
    public void updateCarrierAuthorityByEntity(String currentUserId, String carrierType, String entityId, PrivilegeBean privilegeBean, String externalType) throws Exception {
        PrivilegeController privilegeController = ControllerFactory.getInstance().getPrivilegeController(currentUserId);
        updateCarrierAuthorityByEntity(currentUserId, privilegeController, carrierType, entityId, privilegeBean, externalType);
    }

    /**
     * Saves one carrier's settings on entityId. The privilege bean's id is taken as the carrier
     * id, which is the reverse of updateAuthorityEntityByCarrier. Null authority details mean
     * nothing is written.
     */
    public void updateCarrierAuthorityByEntity(String currentUserId, PrivilegeController privilegeController, String carrierType, String entityId, PrivilegeBean privilegeBean, String externalType) throws Exception {
        List<AuthorityDetail> authorityDetails = ControllerFactory.getAuthorityDetailsFromPrivilege(privilegeBean);
        if (authorityDetails != null) {
            PrivilegeOperator operator = new PrivilegeOperator(carrierType, privilegeBean.getId(), entityId, externalType);
            privilegeController.updatePrivilege(currentUserId, operator, authorityDetails);
        }
    }

    /**
     * Copies the chosen modules' permissions from the source carriers onto the target carriers,
     * replacing what the targets had in those modules, then logs the operation.
     */
    public void setAuthorityReuse(String userId, ReuseBean reuseBean) throws Exception {
        ReuseSourceBean reuseSource = reuseBean.getReuseSource();
        ReuseSourceBean effectiveTarget = reuseBean.getEffectiveTarget();
        List<String> reuseModules = reuseBean.getReuseModule();

        List<Integer> internalAcceptEntities = new ArrayList<Integer>();
        List<ExternalPrivilegeType> externalTypes = new ArrayList<ExternalPrivilegeType>();
        List<String> reuseModuleNames = new ArrayList<String>();
        // A module name may resolve to an internal type, an external type, or both. Each match
        // adds its entity codes or its type, plus its localized name for the log text. A name that
        // matches neither is ignored.
        for (String reuseModule : reuseModules) {
            InternalPrivilegeType internalPrivilegeType = RoleTypePrivilegeProcessFactory.getInternalType(reuseModule);
            if (internalPrivilegeType != null) {
                internalAcceptEntities.addAll(Arrays.asList(internalPrivilegeType.acceptEntityTypes()));
                reuseModuleNames.add(InterProviderFactory.getProvider().getLocText(internalPrivilegeType.internalPrivilegeLocaleKey()));
            }
            ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(reuseModule);
            if (externalPrivilegeType != null) {
                externalTypes.add(externalPrivilegeType);
                reuseModuleNames.add(InterProviderFactory.getProvider().getLocText(externalPrivilegeType.externalPrivilegeLocaleKey()));
            }
        }

        List<PrivilegeBean> internalAuthorities = new ArrayList<PrivilegeBean>();
        Map<String, List<PrivilegeBean>> externalAuthorities = new HashMap<String, List<PrivilegeBean>>();
        List<String> reuseNames = new ArrayList<String>();
        List<String> targetNames = new ArrayList<String>();

        //将复用
        getReuseFromSourcePrivileges(reuseSource, internalAcceptEntities, externalTypes, internalAuthorities, externalAuthorities, reuseNames);

        //施加给
        setReuseToTargetPrivileges(effectiveTarget, internalAcceptEntities, internalAuthorities, externalAuthorities, targetNames);
        // The log detail joins the source carrier names and the module names with spaces. The
        // target names become the operated object of the log entry.
        String detail = InterProviderFactory.getProvider().getLocText("Dec-Authority_Reuse_Target_Detail", new String[]{StableUtils.join(reuseNames, " "), StableUtils.join(reuseModuleNames, " ")});
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Privilege_Manager", "Dec-Reuse_Authority", StableUtils.join(targetNames, " "), "Dec-Log_Reuse", detail));
    }

    /**
     * Copies the five authorization switches from the stored FSConfig authorize attributes into a
     * bean.
     */
    public AuthorityConfigBean getAuthorityConfig() throws Exception {
        AuthorityConfigBean authorityConfigBean = new AuthorityConfigBean();
        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();
        authorityConfigBean.setGradeAuth(authorizeAttr.isGradeAuthority());
        authorityConfigBean.setEditReportAuth(authorizeAttr.isEditReportAuthority());
        authorityConfigBean.setDataConnectAuth(authorizeAttr.isDataConnectionAuthority());
        authorityConfigBean.setPostAuth(authorizeAttr.isPostAuthority());
        authorityConfigBean.setScheduleAuth(authorizeAttr.isScheduleAuthority());
        return authorityConfigBean;
    }

    /**
     * Grade authority can be turned on only when the MultiPrivilege license function is supported.
     * The other four switches are never checked.
     */
    public void setAuthorityConfig(final AuthorityConfigBean authorityConfig) throws Exception {
        if (!VT4FR.MultiPrivilege.isSupport() && authorityConfig.isGradeAuth()) {
            throw new FunctionNotSupportException();
        }
        // The write runs inside Configurations.update through a Worker, and targets declares
        // FSConfig as the configuration the worker changes.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // A fresh AuthorizeAttr is built from the bean and replaces the stored one, so all
                // five switches are overwritten together.
                AuthorizeAttr authorizeAttr = new AuthorizeAttr();
                authorizeAttr.setGradeAuthority(authorityConfig.isGradeAuth());
                authorizeAttr.setEditReportAuthority(authorityConfig.isEditReportAuth());
                authorizeAttr.setDataConnectionAuthority(authorityConfig.isDataConnectAuth());
                authorizeAttr.setPostAuthority(authorityConfig.isPostAuth());
                authorizeAttr.setScheduleAuthority(authorityConfig.isScheduleAuth());
                FSConfig.getInstance().setAuthorizeAttr(authorizeAttr);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        FSConfig.class
                };
            }
        });
    }

    /**
     * Counts every authority record, because the query has no restrictions.
     */
    public long getAuthorityNums() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().getAuthorityCount(QueryFactory.create());
    }

    /**
     * Reads each source carrier's records for the selected modules, drops entries with no detail
     * values, and merges entries for the same entity across carriers. A merged entry keeps the
     * highest value for each privilege type. Results go into internalAuthorities and
     * externalAuthorities, and each carrier's name is added to reuseNames in source order.
     */
    private void getReuseFromSourcePrivileges(ReuseSourceBean reuseSource, List<Integer> internalAcceptEntities, List<ExternalPrivilegeType> externalTypes, List<PrivilegeBean> internalAuthorities,
                                              Map<String, List<PrivilegeBean>> externalAuthorities, List<String> reuseNames) throws Exception {

        // 去除重复权限
        RoleTypePrivilegeProcessor srcProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType());
        // Keyed by entity id, so an entity set on several source carriers ends up as one merged
        // bean.
        Map<String, PrivilegeBean> internalAuthoritiesMap = new HashMap<String, PrivilegeBean>();
        Map<String, List<PrivilegeBean>> externalAuthoritiesMap = new HashMap<String, List<PrivilegeBean>>();
        for (String carrierId : reuseSource.getRoleIds()) {
            String reuseName = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(reuseSource.getType()).getCarrierNameByCarrierId(carrierId);
            reuseNames.add(reuseName);
            // Skipped when no selected module maps to an internal type, so the processor is never
            // asked for records with no entity type codes.
            if (!internalAcceptEntities.isEmpty()) {
                List<AuthorityRecord> records = srcProcessor.getAuthorityRecord(carrierId, internalAcceptEntities.toArray(new Integer[]{}));
                // 先提出有设置的权限 再合并重复权限
                List<PrivilegeBean> allInternalPrivilegeBeans = authorityRecords2PrivilegeBeans(records);
                for (PrivilegeBean internalPrivilegeBean : allInternalPrivilegeBeans) {
                    // An entity with no detail values carries no setting to copy, so it is left
                    // out of the merge.
                    if (ArrayUtils.isNotEmpty(internalPrivilegeBean.getValues())) {
                        String id = internalPrivilegeBean.getId();
                        PrivilegeBean oldPrivilegeBean = internalAuthoritiesMap.get(id);
                        internalAuthoritiesMap.put(id, oldPrivilegeBean == null ? internalPrivilegeBean : mergePrivilegeDetails(oldPrivilegeBean, internalPrivilegeBean));
                    }
                }
            }
            // External beans are only collected per type here. Merging by id happens after all
            // source carriers have been read.
            for (ExternalPrivilegeType externalType : externalTypes) {
                List<AuthorityRecord> records = srcProcessor.getExternalAuthorityRecord(carrierId, externalType.externalType());
                //先提出有设置的权限 再合并重复权限
                List<PrivilegeBean> allExternalPrivilegeBeans = authorityRecords2PrivilegeBeans(records);
                List<PrivilegeBean> externalPrivilegeBeans = new ArrayList<PrivilegeBean>();
                for(PrivilegeBean allExternalPrivilegeBean:allExternalPrivilegeBeans){
                    if(ArrayUtils.isNotEmpty(allExternalPrivilegeBean.getValues())){
                        externalPrivilegeBeans.add(allExternalPrivilegeBean);
                    }
                }
                List<PrivilegeBean> oldExternalPrivilegeBeans = externalAuthoritiesMap.get(externalType.externalType());
                // The first carrier's list, or a list that is still empty, is stored as it is.
                // Later carriers append to it. So once any source carrier exists, every selected
                // external type has a key, even if its list is empty.
                if (oldExternalPrivilegeBeans == null || oldExternalPrivilegeBeans.isEmpty()) {
                    externalAuthoritiesMap.put(externalType.externalType(), externalPrivilegeBeans);
                } else {
                    oldExternalPrivilegeBeans.addAll(externalPrivilegeBeans);
                    externalAuthoritiesMap.put(externalType.externalType(), oldExternalPrivilegeBeans);
                }
            }
        }
        internalAuthorities.addAll(internalAuthoritiesMap.values());
        for (Entry<String, List<PrivilegeBean>> externalAuthorityEntry : externalAuthoritiesMap.entrySet()) {
            List<PrivilegeBean> privilegeBeans = externalAuthorityEntry.getValue();
            Map<String, PrivilegeBean> privilegeBeanMap = new HashMap<String, PrivilegeBean>();
            // Folds beans with the same id one at a time. For example, three beans for entity E
            // become merge(merge(b1, b2), b3).
            for (PrivilegeBean newPrivilegeBean : privilegeBeans) {
                if (!privilegeBeanMap.containsKey(newPrivilegeBean.getId())) {
                    privilegeBeanMap.put(newPrivilegeBean.getId(), newPrivilegeBean);
                } else {
                    PrivilegeBean oldPrivilegeBean = privilegeBeanMap.get(newPrivilegeBean.getId());
                    privilegeBeanMap.put(oldPrivilegeBean.getId(), mergePrivilegeDetails(oldPrivilegeBean, newPrivilegeBean));
                }
            }
            externalAuthorities.put(externalAuthorityEntry.getKey(), new ArrayList<PrivilegeBean>(privilegeBeanMap.values()));
        }
    }

    /**
     * For each target carrier, clears the selected internal entity codes and every external type
     * that has a key, then writes the merged beans. A target with no settings from the sources is
     * still cleared, so reuse replaces rather than adds.
     */
    private void setReuseToTargetPrivileges(ReuseSourceBean effectiveTarget, List<Integer> internalAcceptEntities, List<PrivilegeBean> internalAuthorities,
                                            Map<String, List<PrivilegeBean>> externalAuthorities, List<String> targetNames) throws Exception {
        RoleTypePrivilegeProcessor desProcessor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(effectiveTarget.getType());
        for (String carrierId : effectiveTarget.getRoleIds()) {
            // Clearing comes before the writes, so existing settings are replaced rather than
            // combined with the copied ones.
            desProcessor.clearAuthority(carrierId, internalAcceptEntities.toArray(new Integer[]{}));
            for (String externalType : externalAuthorities.keySet()) {
                desProcessor.clearExternalAuthority(carrierId, externalType);
            }
            String targetName = desProcessor.getCarrierNameByCarrierId(carrierId);
            for (PrivilegeBean authority : internalAuthorities) {
                List<AuthorityDetail> authorityDetailList = ControllerFactory.getAuthorityDetailsFromPrivilege(authority);
                // Each write passes an empty user id, clear option NONE and true. Nothing needs
                // clearing at this point because the carrier was already cleared above.
                desProcessor.updateAuthority("", carrierId, authority.getId(), authorityDetailList.toArray(new AuthorityDetail[]{}), UpdatePrivilegeClearOption.NONE, true);
            }
            for (Entry<String, List<PrivilegeBean>> externalEntry : externalAuthorities.entrySet()) {
                List<PrivilegeBean> baseAuthorities = externalEntry.getValue();
                for (PrivilegeBean baseAuthority : baseAuthorities) {
                    List<AuthorityDetail> authorityDetailList = ControllerFactory.getAuthorityDetailsFromPrivilege(baseAuthority);
                    desProcessor.updateExternalAuthority("", carrierId, baseAuthority.getId(), authorityDetailList.toArray(new AuthorityDetail[]{}), externalEntry.getKey(), UpdatePrivilegeClearOption.NONE, true);
                }
            }
            // The name is added only after the target's writes finish, so if a write throws, that
            // target is not recorded.
            targetNames.add(targetName);
        }
    }

    /**
     * Groups records by authority entity id into one bean per entity, each holding one (authority
     * type, authority value) pair per record. Bean order follows HashMap iteration, so it is not
     * the order of the records.
     */
    private List<PrivilegeBean> authorityRecords2PrivilegeBeans(List<AuthorityRecord> records) {
        List<PrivilegeBean> privilegeBeans = new ArrayList<PrivilegeBean>();
        Map<String, List<PrivilegeDetailBean>> resultMap = new HashMap<String, List<PrivilegeDetailBean>>();
        for (AuthorityRecord record : records) {
            String id = record.getAuthorityEntityId();
            List<PrivilegeDetailBean> detailBeans = resultMap.get(id);
            if (detailBeans == null) {
                detailBeans = new ArrayList<PrivilegeDetailBean>();
            }
            detailBeans.add(new PrivilegeDetailBean(record.getAuthorityType().toInteger(), record.getAuthority().toInteger()));
            resultMap.put(id, detailBeans);
        }
        for (Entry<String, List<PrivilegeDetailBean>> entry : resultMap.entrySet()) {
            PrivilegeBean bean = new PrivilegeBean();
            bean.setId(entry.getKey());
            bean.setValues(entry.getValue().toArray(new PrivilegeDetailBean[]{}));
            privilegeBeans.add(bean);
        }
        return privilegeBeans;
    }

    /**
     * Merges two beans for the same entity and keeps old's id. Types present in both get the
     * larger value, types present in only one are kept, old's types come first, then types found
     * only in new. Example: old [(1,2),(3,1)] and new [(1,5),(4,1)] give [(1,5),(3,1),(4,1)].
     */
    private PrivilegeBean mergePrivilegeDetails(PrivilegeBean oldPrivilegeBean, PrivilegeBean newPrivilegeBean) {
        PrivilegeBean privilegeBean = new PrivilegeBean();
        privilegeBean.setId(oldPrivilegeBean.getId());
        PrivilegeDetailBean[] oldPrivilegeBeanValues = oldPrivilegeBean.getValues();
        PrivilegeDetailBean[] newPrivilegeBeanValues = newPrivilegeBean.getValues();
        // When old has no values, new's array is used directly, which also covers old values being
        // null.
        if (ArrayUtils.isEmpty(oldPrivilegeBeanValues)) {
            privilegeBean.setValues(newPrivilegeBeanValues);
        } else {
            List<PrivilegeDetailBean> privilegeDetails = new ArrayList<PrivilegeDetailBean>();
            for (PrivilegeDetailBean privilegeDetailBean : oldPrivilegeBeanValues) {
                privilegeDetails.add(mergePrivilegeDetail(newPrivilegeBeanValues, privilegeDetailBean));
            }
            for (PrivilegeDetailBean newPrivilegeDetailBean : newPrivilegeBeanValues) {
                // mergePrivilegeDetail returns its own argument unchanged only when no detail of
                // the same type exists in old. This identity check therefore keeps only the types
                // found in new alone, so a shared type is not added twice.
                if (mergePrivilegeDetail(oldPrivilegeBeanValues, newPrivilegeDetailBean) == newPrivilegeDetailBean) {
                    privilegeDetails.add(newPrivilegeDetailBean);
                }
            }
            privilegeBean.setValues(privilegeDetails.toArray(new PrivilegeDetailBean[]{}));
        }
        return privilegeBean;
    }

    /**
     * Looks up the first detail with the same privilege type and returns a new bean with the
     * larger of the two values. Example: stored (2,3) and current (2,7) give a new bean (2,7). If
     * no type matches, it returns currentPrivilegeDetail itself, which is the object
     * mergePrivilegeDetails compares by identity.
     */
    private PrivilegeDetailBean mergePrivilegeDetail(PrivilegeDetailBean[] privilegeDetailBeans, PrivilegeDetailBean currentPrivilegeDetail) {
        for (PrivilegeDetailBean privilegeDetailBean : privilegeDetailBeans) {
            if (privilegeDetailBean.getPrivilegeType() == currentPrivilegeDetail.getPrivilegeType()) {
                PrivilegeDetailBean detailBean = new PrivilegeDetailBean();
                detailBean.setPrivilegeType(privilegeDetailBean.getPrivilegeType());
                detailBean.setPrivilegeValue(Math.max(privilegeDetailBean.getPrivilegeValue(), currentPrivilegeDetail.getPrivilegeValue()));
                return detailBean;
            }
        }
        return currentPrivilegeDetail;
    }
}
