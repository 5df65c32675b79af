/*
 * Reads, writes, clears and lists privileges whose carrier is a custom role (RoleType.CUSTOM), and
 * registers under the type key "role". Internal privileges go through the authority controller
 * from AuthorityContext. External ones first resolve an ExternalPrivilegeType by its string key
 * through RoleTypePrivilegeProcessFactory and then delegate to it. Both update paths run in a
 * fixed order: read the carrier's current details, call the inherited cleanChildrenAuthority,
 * write each new detail, then record the detail only if it changed. Query results become
 * PrivilegeBean lists, either through the inherited createPrivilegeListFromAuthorities or through
 * createPrivilegeListFromRoles.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.CustomRoleService;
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

public class CustomRolePrivilegeProcessor extends RoleTypePrivilegeProcessor{

    public static final String TYPE = "role";

    public CustomRolePrivilegeProcessor() {
    }

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.CUSTOM;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // Copying into a HashSet drops duplicate ids before the "in" restriction is built, so
        // ["a","a","b"] queries {a,b}.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(carrierIds)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String customRoleId, Integer[] expandTypes, QueryCondition queryCondition) throws Exception {
        // A null condition is replaced by an empty query so that the expand-type restriction below
        // can be added to it.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }
        // Each expand type becomes an equality restriction, and they are joined with or, so [1,3]
        // matches expandType=1 or expandType=3. A null expandTypes skips the lookup entirely and
        // falls through to the empty list.
        if (expandTypes != null) {
            List<Restriction> restrictions = new ArrayList<Restriction>();
            for (int type : expandTypes) {
                restrictions.add(RestrictionFactory.eq("expandType", type));
            }
            queryCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            List<Authority> userAuthList = AuthorityContext.getInstance().getAuthorityController().findByCustomRole(customRoleId, queryCondition);

            // A null result from the controller also yields the empty list rather than null.
            if (userAuthList != null) {
                return createPrivilegeListFromAuthorities(userAuthList.toArray(new Authority[]{}));
            }
        }
        return new ArrayList<PrivilegeBean>();
    }

    @Override
    public void updateAuthority(String managerUserId, String entityId, String carrierId, AuthorityDetail[] authorityDetails, final UpdatePrivilegeClearOption clearOption, final boolean isReuse) throws Exception {
        // The role's existing authority on this one carrier is read before anything is cleared or
        // written, so detailChanged compares each new detail against the state before this update;
        // only the first match is used.
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().findByCustomRole(entityId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", carrierId)));
        List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

        // With no stored authority the comparison list stays empty.
        if (!authorityList.isEmpty()) {
            authorityDetailList = authorityList.get(0).getAuthorityDetailList();
        }
        // Children are cleaned before the new values are set; passing null as the external type
        // selects the internal authority path.
        cleanChildrenAuthority(managerUserId, entityId, RoleType.CUSTOM, carrierId, authorityDetails, null);
        for (AuthorityDetail authorityDetail : authorityDetails) {
            AuthorityContext.getInstance().getAuthorityController().setCustomAuthorityValue(entityId,
                    authorityDetail.getAuthorityValue(),
                    carrierId,
                    authorityDetail.getAuthorityType(),
                    clearOption.isClearChildNodeAuth());
            // The value is always written, but a reuse call never records the setting.
            if (!isReuse && detailChanged(authorityDetail, authorityDetailList)) {
                recordInternalAuthoritySetting(entityId, carrierId, authorityDetail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String customRoleId, String type, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // The resolved external type both runs the query and supplies the authorities that are
        // turned into beans.
        return createPrivilegeListFromAuthorities(externalPrivilegeType.findByCustomRole(customRoleId, queryCondition));
    }

    @Override
    public void updateExternalAuthority(String managerUserId, String entityId, String carrierId, AuthorityDetail[] authorityDetails, String type, final UpdatePrivilegeClearOption clearOption, final boolean isReuse) throws Exception {
        List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // The external path mirrors updateAuthority: the prior details come from the external
        // type's own query on this carrier id.
        BaseAuthority[] authorities = externalPrivilegeType.findByCustomRole(entityId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", carrierId)));
        if (ArrayUtils.isNotEmpty(authorities)) {
            authorityDetailList = authorities[0].getAuthorityDetailList();
        }
        cleanChildrenAuthority(managerUserId, entityId, RoleType.CUSTOM, carrierId, authorityDetails, externalPrivilegeType);
        for (AuthorityDetail authorityDetail : authorityDetails) {
            externalPrivilegeType.updateByCustomRole(entityId, carrierId, authorityDetail, clearOption);
            if (!isReuse && detailChanged(authorityDetail, authorityDetailList)) {
                recordExternalAuthoritySetting(entityId, type, carrierId, authorityDetail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, Set<String> carrierIds) throws Exception {
        // Finds which of the requested roles hold authority on entityId; each found role becomes
        // one bean carrying that role's details.
        List<CustomRole> customRoleList = AuthorityContext.getInstance().getCustomRoleController().findByAuthority(entityId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", carrierIds)));
        return createPrivilegeListFromRoles(customRoleList);
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String type, Set<String> carrierIds) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // The external type's class narrows the lookup to authorities of that external kind.
        List<CustomRole> customRoleList = AuthorityContext.getInstance().getCustomRoleController().findByAuthority(entityId, externalPrivilegeType.externalClass(), QueryFactory.create().addRestriction(RestrictionFactory.in("id", carrierIds)));
        return createPrivilegeListFromRoles(customRoleList);
    }

    @Override
    public PageBean<CarrierBean> getCarriersByEntity(String entityId, QueryCondition queryCondition, String type, int page, int count) throws Exception {
        // Custom roles give no carrier page here: a new empty PageBean comes back whatever the
        // arguments.
        return new PageBean<CarrierBean>();
    }

    @Override
    public PageBean<CarrierBean> getCarriersByExternalEntity(String entityId, String externalType, QueryCondition queryCondition, String type, int page, int count) throws Exception {
        return new PageBean<CarrierBean>();
    }

    @Override
    public List<AuthorityRecord> getAuthorityRecord(String carrierId, Integer[] expandTypes) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().findAuthorityRecordByRoleId(carrierId, RoleType.CUSTOM, expandTypes);
    }

    @Override
    public List<AuthorityRecord> getExternalAuthorityRecord(String carrierId, String type) throws Exception{
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // An unknown type key yields an empty list instead of a query.
        if (externalPrivilegeType != null) {
            return externalPrivilegeType.findAuthorityRecordByRoleId(carrierId, RoleType.CUSTOM);
        } else {
            return new ArrayList<AuthorityRecord>();
        }
    }

    @Override
    public void clearAuthority(String customRoleId, Integer[] expandTypes) throws Exception {
        // expandTypes must be non-null; each type is cleared by a separate controller call.
        for (int type : expandTypes) {
            AuthorityContext.getInstance().getAuthorityController().clearCustomAuthorityOfExpandType(customRoleId, type);
        }
    }

    @Override
    public void clearExternalAuthority(String customRoleId, String type) throws Exception{
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        externalPrivilegeType.clearByCustomRole(customRoleId);
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception{
        // The carrier name is the text of the custom role looked up by its id.
        return CustomRoleService.getInstance().getCustomRole(carrierId).getText();
    }

    @Override
    String generateResourceMessage(String carrierId) throws Exception {
        // The carrier id "super-user-custom-role" yields an empty message and no name lookup; any
        // other id uses the role's name.
        return StringUtils.equals(carrierId, "super-user-custom-role") ? StringUtils.EMPTY : getCarrierNameByCarrierId(carrierId);
    }

    /**
     * Keeps the input order and sets each bean's id to the role id, so callers can match beans
     * back to roles.
     */
    private List<PrivilegeBean> createPrivilegeListFromRoles(List<CustomRole> customRoleList) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
        for (CustomRole customRole : customRoleList) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(customRole.getAuthorityDetailList());
            privilegeBean.setId(customRole.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }
}
