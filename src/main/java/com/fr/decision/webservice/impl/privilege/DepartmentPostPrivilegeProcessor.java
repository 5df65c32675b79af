/*
 * Reads, writes, clears and lists privileges whose carrier is a department-post pair
 * (RoleType.DEP), and registers under the type key "depost". Ids arrive as combined
 * department-post strings, which WebServiceUtils.parseUniqueDepartmentPostId splits into a
 * DepRole. Most methods then fetch the stored DepRole from the department controller before
 * querying. Updates follow the same order each time: read the current details, clean the children,
 * write each detail, and record it if it changed. Authority records are gathered over the role and
 * its parent departments (getAllParentDepRoleIds), and saveValidRecord keeps only the first record
 * for each entity and authority type. cleanChildrenAuthority is overridden to limit clearing to
 * roles under the manager's grade.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DepartmentPostPrivilegeProcessor extends RoleTypePrivilegeProcessor{

    public static final String TYPE = "depost";

    public DepartmentPostPrivilegeProcessor() {
    }

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.DEP;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // The HashSet removes duplicate carrier ids before they are used in the "in" restriction.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<String>(carrierIds)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String departmentPostId, Integer[] expandTypes, QueryCondition queryCondition) throws Exception {
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }
        // Expand types are joined by or, as equality restrictions on expandType. When expandTypes
        // is null no query runs and an empty list comes back.
        if (expandTypes != null) {
            List<Restriction> restrictions = new ArrayList<Restriction>();
            for (int type : expandTypes) {
                restrictions.add(RestrictionFactory.eq("expandType", type));
            }
            queryCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            // The query takes the parsed department id and post id directly, without checking that
            // a stored DepRole exists for them.
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
            List<Authority> depPostAuthList = AuthorityContext.getInstance().getAuthorityController().findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), queryCondition);
            if (depPostAuthList != null) {
                return createPrivilegeListFromAuthorities(depPostAuthList.toArray(new Authority[]{}));
            }
        }
        return new ArrayList<PrivilegeBean>();
    }

    @Override
    public void updateAuthority(String managerUserId, String entityId, String carrierId, AuthorityDetail[] authorityDetails, final UpdatePrivilegeClearOption clearOption, final boolean isReuse) throws Exception {
        // An unknown department-post pair ends the update silently: nothing is cleaned, written or
        // recorded.
        DepRole depRole = getDepRoleByDepartmentPostId(entityId);
        if (depRole == null) {
            return;
        }
        // Prior details are captured before cleaning so detailChanged compares against the state
        // before this update.
        List<AuthorityDetail> authorityDetails1 = getAuthorityDetailByDepRole(depRole, carrierId);
        // Cleaning receives the stored DepRole id, while recording below keeps the combined
        // entityId as passed in.
        cleanChildrenAuthority(managerUserId, depRole.getId(), RoleType.DEP, carrierId, authorityDetails, null);
        for (AuthorityDetail authorityDetail : authorityDetails) {
            // The two clear flags control, separately, clearing of child node authority and
            // clearing of child department authority.
            AuthorityContext.getInstance().getAuthorityController().setDepAuthorityValue(depRole.getDepartmentId(),
                    depRole.getPostId(),
                    authorityDetail.getAuthorityValue(),
                    carrierId,
                    authorityDetail.getAuthorityType(),
                    clearOption.isClearChildNodeAuth(),
                    clearOption.isClearChildDepAuth());
            if (!isReuse && detailChanged(authorityDetail, authorityDetails1)) {
                recordInternalAuthoritySetting(entityId, carrierId, authorityDetail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String departmentPostId, String type, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // Here the parsed DepRole goes straight to the external type, with no lookup of the stored
        // record.
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        return createPrivilegeListFromAuthorities(externalPrivilegeType.findByDepartmentPost(depRole, queryCondition));
    }

    @Override
    public void updateExternalAuthority(String managerUserId, String entityId, String carrierId, AuthorityDetail[] authorityDetails, String type, final UpdatePrivilegeClearOption clearOption, final boolean isReuse) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // Unlike getExternalAuthorityEntity, this path needs the stored DepRole and returns early
        // when it is missing.
        DepRole depRole = getDepRoleByDepartmentPostId(entityId);
        if (depRole == null) {
            return;
        }
        List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
        // Only the first matching authority's details serve as the baseline for detailChanged.
        BaseAuthority[] authorities = externalPrivilegeType.findByDepartmentPost(depRole, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", carrierId)));
        if (ArrayUtils.isNotEmpty(authorities)) {
            authorityDetailList = authorities[0].getAuthorityDetailList();
        }
        cleanChildrenAuthority(managerUserId, depRole.getId(), RoleType.DEP, carrierId, authorityDetails, externalPrivilegeType);
        for (AuthorityDetail authorityDetail : authorityDetails) {
            externalPrivilegeType.updateByDepartmentPost(depRole, carrierId, authorityDetail, clearOption);
            if (!isReuse && detailChanged(authorityDetail, authorityDetailList)) {
                recordExternalAuthoritySetting(entityId, type, carrierId, authorityDetail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, Set<String> carrierIds) throws Exception {
        // A null class means internal authorities; the external variant below passes the external
        // type's class instead.
        return getDepRolePrivileges(entityId, carrierIds, null);
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String type, Set<String> carrierIds) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        return getDepRolePrivileges(entityId, carrierIds, externalPrivilegeType.externalClass());
    }

    @Override
    public PageBean<CarrierBean> getCarriersByEntity(String entityId, QueryCondition queryCondition, String type, int page, int count) throws Exception {
        // Department-post carriers give no carrier page here: a new empty PageBean is returned
        // whatever the arguments.
        return new PageBean<CarrierBean>();
    }

    @Override
    public PageBean<CarrierBean> getCarriersByExternalEntity(String entityId, String externalType, QueryCondition queryCondition, String type, int page, int count) throws Exception {
        return new PageBean<CarrierBean>();
    }

    @Override
    public List<AuthorityRecord> getAuthorityRecord(String carrierId, Integer[] expandTypes) throws Exception {
        // Collects the records of the role and of every id getAllParentDepRoleIds returns, in that
        // list's order. The map is shared across iterations, so an (entity, authority type) pair
        // already found at an earlier id hides later records with the same pair.
        List<String> ids = getAllParentDepRoleIds(carrierId);
        Map<String, Set<AuthorityType>> authorityRecordMap = new HashMap<String, Set<AuthorityType>>();
        List<AuthorityRecord> result = new ArrayList<AuthorityRecord>();
        for (String id : ids) {
            List<AuthorityRecord> records = AuthorityContext.getInstance().getAuthorityController().findAuthorityRecordByRoleId(id, RoleType.DEP, expandTypes);
            saveValidRecord(records, result, authorityRecordMap);
        }
        return result;
    }

    @Override
    public List<AuthorityRecord> getExternalAuthorityRecord(String carrierId, String type) throws Exception{
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        List<AuthorityRecord> result = new ArrayList<AuthorityRecord>();
        // An unknown type key yields an empty list; otherwise the same hierarchy walk and
        // de-duplication run through the external type.
        if (externalPrivilegeType != null) {
            List<String> ids = getAllParentDepRoleIds(carrierId);
            Map<String, Set<AuthorityType>> authorityRecordMap = new HashMap<String, Set<AuthorityType>>();
            for (String id : ids) {
                List<AuthorityRecord> records = externalPrivilegeType.findAuthorityRecordByRoleId(id, RoleType.DEP);
                saveValidRecord(records, result, authorityRecordMap);
            }
        }
        return result;
    }


    @Override
    public void clearAuthority(String departmentPostId, Integer[] expandTypes) throws Exception {
        // expandTypes must be non-null; each type triggers one clear, by department id and post
        // id.
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        for (int type : expandTypes) {
            AuthorityContext.getInstance().getAuthorityController().clearDepAuthorityOfExpandType(depRole.getDepartmentId(), depRole.getPostId(),
                    type);
        }
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception{
        // The name comes from ControllerFactory using the combined department-post id.
        return ControllerFactory.getDepartmentPostNameById(carrierId);
    }

    @Override
    public void clearExternalAuthority(String departmentPostId, String type) throws Exception{
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(type);
        // Clears by the parsed department and post ids, so no stored DepRole is required.
        externalPrivilegeType.clearByDepartmentPost(depRole.getDepartmentId(), depRole.getPostId());
    }

    @Override
    void cleanChildrenAuthority(String managerUserId, String depRoleId, RoleType roleType, String entityId, AuthorityDetail[] authorityDetails, ExternalPrivilegeType externalPrivilegeType) throws Exception {
        if (StringUtils.isEmpty(managerUserId)) {
            return;
        }
        Set<AuthorityType> types = new HashSet<AuthorityType>();
        for (AuthorityDetail authorityDetail : authorityDetails) {
            types.add(authorityDetail.getAuthorityType());
        }
        SubQuery roleSubQuery = AuthorityContext
                .getInstance()
                .getAuthorityController(GradeAuthorityController.class)
                .createAllManagerChildrenSubQuery(managerUserId, depRoleId);
        Restriction roleRestriction = roleSubQuery == null ? RestrictionFactory.eq("roleId", depRoleId) :
                RestrictionFactory.inQuery("roleId", roleSubQuery);
        if (externalPrivilegeType != null) {
            Restriction externalRoleRestriction = externalPrivilegeType.getRoleRestriction(managerUserId, depRoleId);
            if (externalRoleRestriction != null) {
                roleRestriction = externalRoleRestriction;
            }
            externalPrivilegeType.clearByRoleRestriction(roleRestriction, managerUserId, roleType, entityId, types);
        } else {
            AuthorityContext.getInstance().getAuthorityController().clearAuthorityWithRoleRestriction(
                    roleRestriction, managerUserId, roleType, entityId, types);
        }
    }

    /**
     * Returns the stored DepRole id first, then the department-level DepRole ids found in
     * fullPath, then the root id. For fullPath "d1-_-d2" the result is [own, dep(d2), dep(d1),
     * "decision-dep-role-root"]. A pair with no stored DepRole gives an empty list.
     */
    private List<String> getAllParentDepRoleIds(String id) throws Exception {
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(id);
        DepRole realDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(), depRole.getPostId());
        LinkedList<String> depRoleIds = new LinkedList<String>();
        if (realDepRole != null) {
            depRoleIds.add(realDepRole.getId());
            String fullPath = realDepRole.getFullPath();
            if (StringUtils.isNotEmpty(fullPath)) {
                // Segments are visited from last to first, each looked up with an empty post id so
                // that the department's own DepRole is found; segments with no stored role are
                // skipped.
                String[] parentIds = fullPath.split("-_-");
                for (int i = parentIds.length - 1; i >= 0; i--) {
                    DepRole role = AuthorityContext.getInstance().getDepartmentController().getDepRole(parentIds[i], StringUtils.EMPTY);
                    if (role != null) {
                        depRoleIds.add(role.getId());
                    }
                }
            }
            // The root id is appended only when the role has a department id, so a role already at
            // root level is not listed twice.
            if (StringUtils.isNotEmpty(realDepRole.getDepartmentId())) {
                depRoleIds.add("decision-dep-role-root");
            }
        }
        return depRoleIds;
    }

    /**
     * Adds a record to result only when its authority type has not yet been seen for its entity
     * id. Because callers reuse authorityRecordMap across levels, records from earlier ids take
     * precedence; for example, a READ on entity e at the post level hides a later READ on e from a
     * parent department, while a later WRITE on e is still kept.
     */
    private void saveValidRecord(List<AuthorityRecord> records, List<AuthorityRecord> result, Map<String, Set<AuthorityType>> authorityRecordMap) {
        for (AuthorityRecord record : records) {
            String entityId = record.getAuthorityEntityId();
            AuthorityType type = record.getAuthorityType();
            Set<AuthorityType> authorityTypes = authorityRecordMap.get(entityId);
            if (authorityTypes == null) {
                authorityTypes = new HashSet<AuthorityType>();
                authorityTypes.add(type);
                authorityRecordMap.put(entityId, authorityTypes);

                result.add(record);
            } else if (!authorityTypes.contains(type)) {
                authorityTypes.add(type);
                authorityRecordMap.put(entityId, authorityTypes);

                result.add(record);
            }
        }
    }

    /**
     * An empty department id maps to "decision-dep-root"; a non-empty post id is merged into a
     * combined id, so a department-only role keeps its plain department id.
     */
    private List<PrivilegeBean> createPrivilegeListFromDepartments(List<DepRole> depRoleList) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();
        for (DepRole depRole : depRoleList) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(depRole.getAuthorityDetailList());
            String id = depRole.getDepartmentId();
            if (StringUtils.isEmpty(depRole.getDepartmentId())) {
                id = "decision-dep-root";
            }
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                id = WebServiceUtils.createUniquePostId(id, depRole.getPostId());
            }
            privilegeBean.setId(id);
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }

    /**
     * Carrier ids that do not resolve to a stored DepRole are dropped; the rest are converted to
     * stored DepRole ids before querying which of them hold authority on entityId.
     */
    private List<PrivilegeBean> getDepRolePrivileges(String entityId, Set<String> carrierIds, Class cls) throws Exception {
        Set<String> depRoleIds = new HashSet<String>();
        for (String id : carrierIds) {
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(id);
            depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(), depRole.getPostId());
            if (depRole != null) {
                depRoleIds.add(depRole.getId());
            }
        }
        List<DepRole> depRoleList = AuthorityContext
                .getInstance()
                .getDepartmentController()
                .findByAuthority(entityId, cls, QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIds)));
        return createPrivilegeListFromDepartments(depRoleList);
    }

    /**
     * Returns null when no stored DepRole matches the parsed department and post ids.
     */
    private DepRole getDepRoleByDepartmentPostId(String departmentPostId) throws Exception{
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        return AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(), depRole.getPostId());
    }

    /**
     * Returns the first matching authority's details, or an empty list when the pair has no
     * authority on this carrier.
     */
    private List<AuthorityDetail> getAuthorityDetailByDepRole(DepRole depRole, String carrierId) throws Exception{
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().findByDepartmentAndPost(
                depRole.getDepartmentId(), depRole.getPostId(), QueryFactory.create().addRestriction(RestrictionFactory.eq("id", carrierId))
        );
        List<AuthorityDetail> authorityDetails = new ArrayList<AuthorityDetail>();
        if (!authorityList.isEmpty()) {
            authorityDetails = authorityList.get(0).getAuthorityDetailList();
        }
        return authorityDetails;
    }
}
