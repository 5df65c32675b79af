/*
 * Serves privileges whose carrier is a single user. It reads and writes the authorities a user
 * holds, either on internal entities (filtered by expand type) or on external entity kinds
 * resolved by name through RoleTypePrivilegeProcessFactory. It also lists and pages the users who
 * hold an authority on a given entity. Every authority detail list is turned into a PrivilegeBean
 * by getPrivilegeFromAuthorityDetails, which groups the non-FAKE details by (type, value) and
 * records where each grant came from. Updates read the user's existing details first, clear child
 * authorities, then write each detail and log only the details that differ from what was read. On
 * the first page of a keyword search, exact keyword matches are placed ahead of the paged results.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeSourceBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.UserQueryUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no instance fields; every method fetches its controllers from the AuthorityContext singleton
 * or the external-type factory on each call.
 */
public class UserPrivilegeProcessor extends RoleTypePrivilegeProcessor {

    public static final String TYPE = "user";

    /**
     * 角色类型处理器类型
     *
     * @return 类型
     */
    @Override
    public String processorType() {
        // Returns the constant TYPE.
        return TYPE;
    }

    /**
     * 角色类型
     *
     * @return 角色类型
     */
    @Override
    public RoleType roleType() {
        return RoleType.USER;
    }

    /**
     * 创建父角色属于该角色类型的约束条件
     *
     * @param carrierIds 属于该角色的条件
     * @return 约束
     */
    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // Copying into a HashSet collapses duplicate ids before the IN restriction is built; a
        // null list throws from the HashSet constructor.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(carrierIds)));
    }

    /**
     * 获取实体权限
     *
     * @param modId          用户id
     * @param expandTypes    功能类型
     * @param queryCondition 约束条件
     * @return 用该主体的权限
     * @throws Exception 获取异常
     */
    @Override
    public List<PrivilegeBean> getAuthorityEntity(String modId, Integer[] expandTypes, QueryCondition queryCondition) throws Exception {
        // A null condition is replaced by an empty one so that the expand-type restriction below
        // always has a condition to attach to.
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // Null expand types short-circuit to an empty list without any query.
        if (expandTypes == null) {
            return new ArrayList<PrivilegeBean>();
        }
        List<Restriction> restrictions = new ArrayList<Restriction>();
        // Each expand type becomes an equality test, and the tests are joined with OR, so {1, 2}
        // matches authorities whose expandType is 1 or 2. Unboxing throws NullPointerException if
        // an element of the array is null.
        for (int type : expandTypes) {
            restrictions.add(RestrictionFactory.eq("expandType", type));
        }
        queryCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
        List<Authority> userAuthList = AuthorityContext.getInstance()
                .getAuthorityController().findByUser(modId, queryCondition);
        // A null answer from the controller is treated the same as no authorities.
        if (userAuthList == null) {
            return new ArrayList<PrivilegeBean>();
        }
        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
        PrivilegeBean privilegeBean;
        // Each authority becomes one bean, and its id is set after conversion because
        // getPrivilegeFromAuthorityDetails only fills values, sources and highlight.
        for (Authority userAuth : userAuthList) {
            privilegeBean = getPrivilegeFromAuthorityDetails(userAuth.getAuthorityDetailList());
            privilegeBean.setId(userAuth.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }

    /**
     * 修改实体权限
     *
     * @param modId               操作人
     * @param userId              被修改权限的用户id
     * @param entityId            实体id
     * @param authorityDetails    更新权限
     * @param clearChildrenOption 清除选项
     * @param isReuse             是不是重用
     * @throws Exception 修改权限异常
     */
    @Override
    public void updateAuthority(String modId, String userId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearChildrenOption, boolean isReuse) throws Exception {
        // Reads the user's current authority on this entity before anything is written, so the
        // change check below compares against the state before the update.
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
        // If the user has no authority on the entity yet, details stays an empty list, and that
        // empty list is what detailChanged compares against.
        if (!authorityList.isEmpty()) {
             details = authorityList.get(0).getAuthorityDetailList();
        }
        // Child authorities are cleaned before the new values are set. The null argument is where
        // the external variant passes its ExternalPrivilegeType.
        cleanChildrenAuthority(modId, userId, RoleType.USER, entityId, authorityDetails, null);
        for (AuthorityDetail detail : authorityDetails) {
            // Writes one authority type at a time; the clear option decides whether child-node
            // authority is cleared along with it.
            AuthorityContext.getInstance().getAuthorityController().setUserAuthorityValue(
                    userId,
                    detail.getAuthorityValue(),
                    entityId,
                    detail.getAuthorityType(),
                    clearChildrenOption.isClearChildNodeAuth());
            // Only when isReuse is false and the detail differs from the details read earlier is
            // the setting recorded.
            if (!isReuse && detailChanged(detail, details)) {
                recordInternalAuthoritySetting(userId, entityId, detail);
            }
        }
    }

    /**
     * 获取实体权限
     *
     * @param modId          用户id
     * @param externalType   外部权限类型
     * @param queryCondition 约束
     * @return 实体权限
     * @throws Exception 异常
     */
    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String modId, String externalType, QueryCondition queryCondition) throws Exception {
        // The external type string is resolved to its handler, which performs the lookup below and
        // returns an array rather than a list.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        BaseAuthority[] authorities = externalPrivilegeType.findByUser(modId, queryCondition);
        if (authorities == null) {
            return new ArrayList<PrivilegeBean>();
        }
        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
        PrivilegeBean privilegeBean;
        // Same conversion as the internal case: one bean per authority, with the authority id
        // attached.
        for (BaseAuthority userAuth : authorities) {
            privilegeBean = getPrivilegeFromAuthorityDetails(userAuth.getAuthorityDetailList());
            privilegeBean.setId(userAuth.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }

    /**
     * 修改其他实体的权限
     *
     * @param modId               操作人
     * @param userId              被修改权限的用户id
     * @param entityId            实体id
     * @param authorityDetails    权限详情
     * @param externalType        外部权限类型
     * @param clearChildrenOption 修改选项
     * @param isReuse             是否重用
     * @throws Exception 修改异常
     */
    @Override
    public void updateExternalAuthority(String modId, String userId, String entityId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption clearChildrenOption, boolean isReuse) throws Exception {
        // This first lookup only captures the pre-update details. The handler is resolved again
        // below for the clean and update steps.
        BaseAuthority[] authorityList = RoleTypePrivilegeProcessFactory.getExternalType(externalType).findByUser(userId, QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
        // An empty or null result leaves details as the empty list used for change detection.
        if (ArrayUtils.isNotEmpty(authorityList)) {
            details = authorityList[0].getAuthorityDetailList();
        }
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Cleans children through the external handler before any detail is written, matching the
        // order used in updateAuthority.
        cleanChildrenAuthority(modId, userId, RoleType.USER, entityId, authorityDetails, externalPrivilegeType);
        for (AuthorityDetail detail : authorityDetails) {
            // Receives the whole clear option object, whereas the internal path passes only its
            // child-node flag.
            externalPrivilegeType.updateByUser(userId, entityId, detail, clearChildrenOption);
            if (!isReuse && detailChanged(detail, details)) {
                recordExternalAuthoritySetting(userId, externalType, entityId, detail);
            }
        }
    }

    /**
     * 根据实体获取携带者的权限
     *
     * @param entityId       实体id
     * @param carrierIds     携带者id列表
     * @return 不同的携带者权限
     */
    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, Set<String> carrierIds) throws Exception {
        // Fetches the users that hold authority on the entity, narrowed by the IN restriction to
        // the requested carrier ids; each user's detail list becomes one bean.
        List<User> users = AuthorityContext.getInstance().getUserController()
                .findByAuthority(entityId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", carrierIds)));
        return createPrivilegeListFromUsers(users);
    }

    /**
     * 根据实体获取携带者的权限
     *
     * @param entityId     实体id
     * @param type         其他实体类型
     * @param carrierIds   携带者id列表
     * @return 不同携带者权限
     */
    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String type, Set<String> carrierIds) throws Exception {
        // The handler's externalClass tells the user controller which kind of authority entityId
        // refers to.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        List<User> users = AuthorityContext.getInstance().getUserController()
                .findByAuthority(entityId, externalPrivilegeType.externalClass(), QueryFactory.create().addRestriction(RestrictionFactory.in("id", carrierIds)));
        return createPrivilegeListFromUsers(users);
    }

    /**
     * 根据实体获取携带者
     *
     * @param entityId       实体id
     * @param queryCondition 分页条件
     * @param keyword        搜索关键字
     * @param page           页码
     * @param count          条数
     * @return 携带者权限
     * @throws Exception 异常
     */
    @Override
    public PageBean<CarrierBean> getCarriersByEntity(String entityId, QueryCondition queryCondition, String keyword, int page, int count) throws Exception {
        // Collects exact keyword matches first and the regular page after them, so exact matches
        // lead page one.
        List<User> users = new ArrayList<User>();
        // 第一页先放入完全匹配关键字的用户
        if (page == 1 && StringUtils.isNotEmpty(keyword)) {
            // Combines the exact-match condition with the caller's restriction; queryCondition
            // must be non-null here and below. The page query built next excludes exact matches,
            // so no user appears twice. Page one can therefore hold more than count users, for
            // example 2 exact matches plus 10 paged rows with count 10.
            QueryCondition perfectMathQuery = UserQueryUtils.getUserConditionOnlyPerfectMatch(keyword, QueryFactory.create())
                    .addRestriction(queryCondition.getRestriction());
            users.addAll(AuthorityContext.getInstance().getUserController().findByAuthority(
                    entityId, perfectMathQuery
            ));
        }
        queryCondition = getUserPageCondition(page, count, keyword, queryCondition);
        // hasNext comes only from the paged, non-exact query, so the exact matches never affect
        // whether a next page is reported.
        PageBean<User> pageBean = generateHasNext(page, count, AuthorityContext.getInstance()
                .getUserController().findByAuthority(
                        entityId,
                        queryCondition
                ));
        users.addAll(pageBean.getItems());
        // Each user is converted into a carrier bean that pairs the user summary with its
        // privilege bean.
        return new PageBean<CarrierBean>(createCarrierListFromUsers(users), pageBean.isNext());
    }

    /**
     * 根据实体获取携带者
     *
     * @param entityId       实体id
     * @param externalType   其他类型
     * @param queryCondition 约束条件
     * @param keyword        搜索关键字
     * @param page           页码
     * @param count          条数
     * @return 携带者分页
     * @throws Exception 异常
     */
    @Override
    public PageBean<CarrierBean> getCarriersByExternalEntity(String entityId, String externalType, QueryCondition queryCondition, String keyword, int page, int count) throws Exception {
        List<User> users = new ArrayList<User>();
        // Same flow as getCarriersByEntity, with every user query scoped to the handler's external
        // class.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // 第一页先放入完全匹配关键字的用户
        if (page == 1 && StringUtils.isNotEmpty(keyword)) {
            QueryCondition perfectMathQuery = UserQueryUtils.getUserConditionOnlyPerfectMatch(keyword, QueryFactory.create()).addRestriction(queryCondition.getRestriction());
            users.addAll(AuthorityContext.getInstance().getUserController().findByAuthority(
                    entityId,
                    externalPrivilegeType.externalClass(),
                    perfectMathQuery
            ));
        }
        queryCondition = getUserPageCondition(page, count, keyword, queryCondition);
        PageBean<User> pageBean = generateHasNext(page, count, AuthorityContext.getInstance()
                .getUserController().findByAuthority(
                        entityId,
                        externalPrivilegeType.externalClass(),
                        queryCondition
                ));
        users.addAll(pageBean.getItems());
        return new PageBean<CarrierBean>(createCarrierListFromUsers(users), pageBean.isNext());
    }

    /**
     * 获取携带者下面的所有实体记录
     *
     * @param carrierId   主体id
     * @param expandTypes 功能类型列表
     * @return 权限记录
     * @throws Exception 获取记录异常
     */
    @Override
    public List<AuthorityRecord> getAuthorityRecord(String carrierId, Integer[] expandTypes) throws Exception {
        // Delegates to the authority controller with the role type fixed to USER, passing the
        // expand types through unchanged.
        return AuthorityContext.getInstance().getAuthorityController().findAuthorityRecordByRoleId(
                carrierId, RoleType.USER, expandTypes
        );
    }

    /**
     * 获取其他类型的记录
     *
     * @param carrierId    主体id
     * @param externalType 其他类型
     * @return 记录
     * @throws Exception 获取记录异常
     */
    @Override
    public List<AuthorityRecord> getExternalAuthorityRecord(String carrierId, String externalType) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // An unknown external type yields an empty record list instead of a lookup.
        if (externalPrivilegeType != null) {
            return externalPrivilegeType.findAuthorityRecordByRoleId(carrierId, RoleType.USER);
        }
        return new ArrayList<AuthorityRecord>();
    }

    /**
     * 清除携带者的实体权限
     *
     * @param userId      用户id
     * @param expandTypes 功能类型
     * @throws Exception 清除异常
     */
    @Override
    public void clearAuthority(String userId, Integer[] expandTypes) throws Exception {
        // Each expand type is cleared with its own controller call; a null array throws here.
        for (int type : expandTypes) {
            AuthorityContext.getInstance().getAuthorityController().clearUserAuthorityOfExpandType(userId, type);
        }
    }

    /**
     * 清除携带者的其他类型的权限
     *
     * @param modId        用户id
     * @param externalType 权限类型
     * @throws Exception 抛出异常
     */
    @Override
    public void clearExternalAuthority(String modId, String externalType) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Clears every authority of this external kind held by the given user.
        externalPrivilegeType.clearByUser(modId);
    }

    /**
     * 获取携带者的名字
     *
     * @param carrierId 携带者id
     * @return 携带者名字
     * @throws Exception 获取异常
     */
    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        // Resolves the id through UserService and returns the display name rather than the user
        // name.
        return UserService.getInstance().getUserByUserId(carrierId).getDisplayName();
    }

    /**
     * Every detail contributes a (type, value) pair to values, while sources are grouped by (type,
     * value). For example, type 1 / value 2 granted once by custom role A and once by post B gives
     * one source bean with roleNames [A] and postNames [B]. Name lists are appended without a
     * duplicate check; only "root" is guarded.
     */
    private PrivilegeBean getPrivilegeFromAuthorityDetails(List<AuthorityDetail> details) {
        PrivilegeBean privilegeBean = new PrivilegeBean();
        List<PrivilegeDetailBean> detailBeans = new ArrayList<PrivilegeDetailBean>();
        List<PrivilegeSourceBean> sourceBeans = new ArrayList<PrivilegeSourceBean>();
        int type, val;
        for (AuthorityDetail detail : details) {
            type = detail.getAuthorityType().toInteger();
            val = detail.getAuthorityValue().toInteger();
            detailBeans.add(new PrivilegeDetailBean(type, val));
            // FAKE values still appear in values but contribute no source entry.
            if (detail.getAuthorityValue() != AuthorityValue.FAKE) {
                // Looks for an existing source bean with the same type and value, so repeated
                // grants merge into a single entry.
                PrivilegeSourceBean sourceBean = getPrivilegeSourceFromSourceList(type, val, sourceBeans);
                if (sourceBean == null) {
                    sourceBean = new PrivilegeSourceBean(type, val);
                    sourceBeans.add(sourceBean);
                }
                // The getter's list is appended to in place and then set back on the bean.
                List<String> roleSourceList = sourceBean.getRoleNames();
                RoleType roleType = detail.getAuthoritySource().getRoleType();
                if (roleType == RoleType.CUSTOM) {
                    CustomRole role = detail.getAuthoritySource().getCustomRole();
                    if (role != null) {
                        roleSourceList.add(role.getName());
                        sourceBean.setRoleNames(roleSourceList);
                    }
                } else if (roleType == RoleType.DEP) {
                    List<String> depSourceList = sourceBean.getDepartPostNames();
                    DepItem depItem = detail.getAuthoritySource().getDepartmentPost();
                    // A department source adds the department name, followed by the post name when
                    // a post is present.
                    if (depItem.getDepartment() != null) {
                        depSourceList.add(depItem.getDepartment().getName());
                        Post post = depItem.getPost();
                        if (post != null) {
                            depSourceList.add(post.getName());
                        }
                    } else {
                        // A department source without a department is recorded as "root", and only
                        // once per source bean.
                        if (!depSourceList.contains("root")) {
                            depSourceList.add("root");
                        }
                    }
                    sourceBean.setDepartPostNames(depSourceList);
                } else if (roleType == RoleType.POST) {
                    List<String> postSources = sourceBean.getPostNames();
                    Post post = detail.getAuthoritySource().getPost();
                    if (post != null) {
                        postSources.add(post.getName());
                        sourceBean.setPostNames(postSources);
                    }
                }
                // The flag is ORed across details, so one USER-sourced grant marks the whole
                // (type, value) entry as user-sourced.
                sourceBean.setUserSource(sourceBean.isUserSource() || detail.getAuthoritySource().getRoleType() == RoleType.USER);
            }
        }
        // Highlight is decided over the full detail list, including FAKE entries.
        privilegeBean.setHighLight(ControllerFactory.needHighLight(details));
        privilegeBean.setValues(detailBeans.toArray(new PrivilegeDetailBean[0]));
        privilegeBean.setAuthSources(sourceBeans.toArray(new PrivilegeSourceBean[0]));
        return privilegeBean;
    }

    /**
     * Used by the two getRolePrivileges methods; the user's id becomes the bean id.
     */
    private List<PrivilegeBean> createPrivilegeListFromUsers(List<User> users) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
        PrivilegeBean privilegeBean;
        for (User user : users) {
            privilegeBean = getPrivilegeFromAuthorityDetails(user.getAuthorityDetailList());
            privilegeBean.setId(user.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }

    /**
     * Like createPrivilegeListFromUsers, but also wraps a UserBean built from the user's id, real
     * name, user name, enabled flag and creation type code.
     */
    private List<CarrierBean> createCarrierListFromUsers(List<User> users) {
        List<CarrierBean> carrierBeans = new ArrayList<>();
        PrivilegeBean privilegeBean;
        for (User user : users) {
            privilegeBean = getPrivilegeFromAuthorityDetails(user.getAuthorityDetailList());
            privilegeBean.setId(user.getId());
            UserBean userBean = new UserBean(user.getId(),
                    user.getRealName(), user.getUserName(),
                    user.isEnable(), user.getCreationType().toInteger());
            carrierBeans.add(new CarrierBean(userBean, privilegeBean));
        }
        return carrierBeans;
    }

    /**
     * Linear scan matching both type and value; returns null when no bean matches, and the caller
     * then creates one.
     */
    private PrivilegeSourceBean getPrivilegeSourceFromSourceList(int type, int value, List<PrivilegeSourceBean> privilegeSourceBeanList) {
        for (PrivilegeSourceBean sourceBean : privilegeSourceBeanList) {
            if (type == sourceBean.getPrivilegeType() && value == sourceBean.getPrivilegeValue()) {
                return sourceBean;
            }
        }
        return null;
    }

    /**
     * Always excludes exact keyword matches, because those are fetched separately on page one.
     */
    private QueryCondition getUserPageCondition(int page, int count, String keyword, QueryCondition extra) {
        QueryCondition query = UserQueryUtils.getUserConditionExcludedPerfectMatch(keyword, extra);
        // Paging applies only when both page and count are positive; page 3 with count 20 skips 40
        // rows and fetches 21.
        if (page > 0 && count > 0) {
            // 多取一条用于判断是否还有下一页
            query.skip((page - 1) * count).count(count + 1L);
        }
        return query;
    }

    /**
     * Trims the extra probe row: 21 rows with count 20 gives next = true and keeps the first 20.
     * An unpaged call keeps all rows and reports no next page.
     */
    private PageBean<User> generateHasNext(int page, int count, List<User> users) {
        boolean paged = page > 0 && count > 0;
        int querySize = users.size(), actualSize = paged ? Math.min(querySize, count) : querySize;
        PageBean<User> pageBean = new PageBean<>();
        pageBean.setNext(paged && querySize > count);
        // subList returns a view backed by the queried list, not a copy.
        pageBean.setItems(users.subList(0, actualSize));
        return pageBean;
    }
}
