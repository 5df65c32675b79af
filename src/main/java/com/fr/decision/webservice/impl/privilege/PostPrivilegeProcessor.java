/*
 * Reads and writes authority settings for posts, the processor registered under the key "post".
 * Internal authorities go through the AuthorityContext controllers, and external ones go through
 * an ExternalPrivilegeType looked up by key in RoleTypePrivilegeProcessFactory. Both update paths
 * first capture the entity's existing details and then clear child authority through the base
 * class. They then write each new detail and log only the details whose value differs from the
 * captured one. Carrier searches return empty pages and the clear methods do nothing.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 岗位权限的处理类
 */
public class PostPrivilegeProcessor extends RoleTypePrivilegeProcessor {

    /**
     * Key under which the factory stores this processor; registering a second processor that
     * returns "post" makes registerProcessor throw.
     */
    public static final String TYPE = "post";

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.POST;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> ids) {
        // The ids are copied into a HashSet, so duplicate ids collapse into one value of the "id"
        // IN restriction.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<>(ids)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String id, Integer[] acceptEntityType, QueryCondition queryCondition) throws Exception {
        // A null condition becomes a fresh query; a non-null one is changed in place, because the
        // OR restriction below is added to the caller's object.
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // A null type filter yields an empty list without querying.
        if (acceptEntityType == null) {
            return new ArrayList<>();
        }

        List<Restriction> restrictions = new ArrayList<>();
        // Each accepted type becomes an equality on "expandType", OR-ed together; for {1, 3} the
        // filter is expandType = 1 OR expandType = 3.
        for (int entityType : acceptEntityType) {
            restrictions.add(RestrictionFactory.eq("expandType", entityType));
        }
        queryCondition.addRestriction(RestrictionFactory.or(restrictions));
        // The OR filter is combined with whatever restrictions the condition already carried
        // before the post's authorities are fetched.
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().findByPost(id, queryCondition);
        if (!CollectionUtils.isEmpty(authorityList)) {
            return createPrivilegeListFromAuthorities(authorityList.toArray(new Authority[0]));
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void updateAuthority(String operatorUserId, String postId, String authorityEntityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption, boolean isImport) throws Exception {
        // The old details must be read before any write below; reading them afterwards would
        // compare each new value with itself and log nothing.
        List<Authority> oldAuthorityList = AuthorityContext.getInstance().getAuthorityController().findByPost(postId,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", authorityEntityId)));
        List<AuthorityDetail> oldAuthorityDetails = new ArrayList<>();
        // Only the first match is used; with no match the old list stays empty, and detailChanged
        // then counts any value other than REJECT as a change.
        if (!oldAuthorityList.isEmpty()) {
            oldAuthorityDetails = oldAuthorityList.get(0).getAuthorityDetailList();
        }
        // Passing null as the external type routes clearing to the authority controller; the base
        // method returns at once when operatorUserId is empty, as with the three-argument
        // overload, which passes "".
        this.cleanChildrenAuthority(operatorUserId, postId, RoleType.POST, authorityEntityId, authorityDetails, null);
        for (AuthorityDetail detail : authorityDetails) {
            // Each detail is written on its own, and the clear option's child-node flag is passed
            // through to the controller.
            AuthorityContext.getInstance().getAuthorityController().setPostAuthorityValue(
                    postId,
                    detail.getAuthorityValue(),
                    authorityEntityId, detail.getAuthorityType(),
                    clearOption.isClearChildNodeAuth()
            );

            // Imports never log; otherwise a detail is logged only when its value differs from the
            // old one of the same authority type, e.g. an unchanged REJECT is skipped.
            if (!isImport && detailChanged(detail, oldAuthorityDetails)) {
                this.recordInternalAuthoritySetting(postId, authorityEntityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String id, String externalType, QueryCondition queryCondition) throws Exception {
        // Expects externalType to be registered, since the factory lookup returns null for an
        // unknown key.
        ExternalPrivilegeType<? extends BaseAuthority> externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        return createPrivilegeListFromAuthorities(externalPrivilegeType.findByPost(id, queryCondition).toArray(new BaseAuthority[0]));

    }

    @Override
    public void updateExternalAuthority(String operatorUserId, String postId, String authorityEntityId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption clearOption, boolean isImport) throws Exception {
        List<AuthorityDetail> oldAuthorityDetails = new ArrayList<>();
        ExternalPrivilegeType<? extends BaseAuthority> externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Old details come from the external type's own store, filtered to this entity id, and are
        // read before any update for the same reason as the internal path.
        List<? extends BaseAuthority> oldAuthorityList = externalPrivilegeType.findByPost(postId,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", authorityEntityId)));
        if (!oldAuthorityList.isEmpty()) {
            oldAuthorityDetails = oldAuthorityList.get(0).getAuthorityDetailList();
        }
        // The external type is again passed as null, so clearing goes through the authority
        // controller's role restriction rather than through externalPrivilegeType.
        this.cleanChildrenAuthority(operatorUserId, postId, RoleType.POST, authorityEntityId, authorityDetails, null);
        for (AuthorityDetail detail : authorityDetails) {
            // The external type applies the detail and the clear option itself; changes are logged
            // under the external type's module.
            externalPrivilegeType.updateByPost(postId, authorityEntityId, detail, clearOption);

            if (!isImport && detailChanged(detail, oldAuthorityDetails)) {
                this.recordExternalAuthoritySetting(postId, externalType, authorityEntityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String authorityEntityId, Set<String> ids) throws Exception {
        // Finds posts holding authority on the entity, limited to the given ids, and turns each
        // post's details into one bean carrying the post id.
        return createPrivilegeBean(AuthorityContext.getInstance().getPostController().findByAuthority(authorityEntityId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids))));
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String authorityEntityId, String externalType, Set<String> ids) throws Exception {
        ExternalPrivilegeType<? extends BaseAuthority> externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Same lookup, but the controller is told which external authority class to search, taken
        // from the registered external type.
        return createPrivilegeBean(AuthorityContext.getInstance().getPostController().findByAuthority(authorityEntityId, externalPrivilegeType.externalClass(), QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids))));
    }

    /**
     * Posts have no carrier search, so both carrier queries return an empty page whatever the
     * arguments.
     */
    @Override
    public PageBean<CarrierBean> getCarriersByEntity(String authorityEntityId, QueryCondition queryCondition, String keyword, int limit, int start) throws Exception {
        //doNothing
        return new PageBean<>();
    }

    @Override
    public PageBean<CarrierBean> getCarriersByExternalEntity(String authorityEntityId, String externalType, QueryCondition queryCondition, String keyword, int limit, int start) throws Exception {
        return new PageBean<>();
    }

    @Override
    public List<AuthorityRecord> getAuthorityRecord(String postId, Integer[] acceptEntityType) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().findAuthorityRecordByRoleId(postId, RoleType.POST, acceptEntityType);
    }

    @Override
    public List<AuthorityRecord> getExternalAuthorityRecord(String postId, String externalType) throws Exception {
        // An unregistered external type yields an empty list instead of a query.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        if (externalPrivilegeType != null) {
            return externalPrivilegeType.findAuthorityRecordByRoleId(postId, RoleType.POST);
        }
        return new ArrayList<>();
    }


    /**
     * Clearing by entity type is a no-op for posts, as is clearing by external type below.
     */
    @Override
    public void clearAuthority(String id, Integer[] acceptEntityType) throws Exception {
        //doNothing
    }

    @Override
    public void clearExternalAuthority(String id, String externalType) throws Exception {
        //doNothing
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        // This name also feeds the base class's log message for authority changes, through
        // generateResourceMessage.
        return PositionService.getInstance().getPostNameById(carrierId);
    }

    /**
     * Builds one PrivilegeBean per post from its authority details, keeps the posts' order and
     * sets each bean's id to the post id.
     */
    private List<PrivilegeBean> createPrivilegeBean(List<Post> posts) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<>();
        for (Post post : posts) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(post.getAuthorityDetailList());
            privilegeBean.setId(post.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }
}
