/*
 * Supplies shared authority handling for transfer builders: on export it turns stored authority
 * records into name-based carriers, and on import it resolves those names back to local ids.
 * exportEntityAuthorities sorts each entity's records into department-role, custom-role and user
 * carriers, using getDepRoleCarrierBean to spell a department role as a root-first path of names.
 * checkAuthorityCarriersValid later walks the same three lists and sets each carrier's id and
 * fullNameValid flag in place, using checkDepRoleCarrierBean for departments. Every lookup goes
 * through the AuthorityContext controllers.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractTransferDataBuilder implements TransferDataBuilder {

    /**
     * Overload taking records already grouped per entity detail; it produces one authorities bean
     * per map entry, in the map's iteration order, even when every record for an entry is dropped.
     */
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> exportAuthorities) throws Exception {

        List<TransferEntityAuthoritiesBean> authorities = new ArrayList<>();

        for (Map.Entry<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> entry : exportAuthorities.entrySet()) {

            List<AuthorityRecord> recordList = entry.getValue();
            List<TransferEntityAuthorityCarrierBean> deposts = new ArrayList<>();
            List<TransferEntityAuthorityCarrierBean> roles = new ArrayList<>();
            List<TransferEntityAuthorityCarrierBean> users = new ArrayList<>();

            // Records whose role id no longer resolves are skipped without a log line; only an
            // unmatched role type is logged.
            for (AuthorityRecord authorityRecord : recordList) {
                RoleType roleType = authorityRecord.getRoleType();
                String roleId = authorityRecord.getRoleId();
                if (roleType == RoleType.DEP) {
                    DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(roleId);
                    if (depRole != null) {
                        deposts.add(getDepRoleCarrierBean(depRole));
                    }
                } else if (roleType == RoleType.CUSTOM) {
                    CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
                    if (role != null) {
                        String name = role.getName();
                        // Custom roles are identified by name alone, so the name and the
                        // single-element full name are the same string;
                        // checkAuthorityCarriersValid matches them back by that name.
                        roles.add(new TransferEntityAuthorityCarrierBean(name, new String[]{name}));
                    }
                } else if (roleType == RoleType.USER) {
                    User user = AuthorityContext.getInstance().getUserController().getById(roleId);
                    if (user != null) {
                        users.add(new TransferEntityAuthorityCarrierBean(user.getDisplayName(), new String[]{user.getUserName()}));
                    }
                } else {
                    FineLoggerFactory.getLogger().error("roleType cannot match.");
                }
            }

            TransferEntityAuthoritiesBean entityAuthority = new TransferEntityAuthoritiesBean(entry.getKey());
            entityAuthority.setDeposts(deposts);
            entityAuthority.setUsers(users);
            entityAuthority.setRoles(roles);

            authorities.add(entityAuthority);
        }
        return authorities;
    }

    /**
     * Builds a carrier whose full name runs from the root marker down to the department and, when
     * the role has a post, ends with a post entry. Example: post Manager in Sales under HQ
     * collects [postEntry, Sales, HQ, decision-dep-root], reverses this to [decision-dep-root, HQ,
     * Sales, postEntry] and names the carrier Sales-Manager.
     */
    public TransferEntityAuthorityCarrierBean getDepRoleCarrierBean(DepRole depRole) throws Exception {

        TransferEntityAuthorityCarrierBean depRoleCarrier = new TransferEntityAuthorityCarrierBean();

        // The root department role has no department or post to walk, so it gets the fixed root
        // marker as both its name and its full name.
        if ("decision-dep-role-root".equals(depRole.getId())) {
            depRoleCarrier.setName("decision-dep-root");
            depRoleCarrier.setFullName(new String[]{"decision-dep-root"});
        } else {
            String departmentId = depRole.getDepartmentId();
            String postId = depRole.getPostId();

            Department department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
            String departmentName = department.getName();
            depRoleCarrier.setName(departmentName);

            List<String> fullPath = new LinkedList<>();

            if (StringUtils.isNotEmpty(postId)) {
                Post post = AuthorityContext.getInstance().getPostController().getById(postId);
                fullPath.add(WebServiceUtils.createUniquePostId(departmentName, post.getName()));
                depRoleCarrier.setName(departmentName + "-" + post.getName());
            }
            // Entries are added leaf first and reversed at the end, because findParent can only
            // climb towards the root.
            fullPath.add(departmentName);

            Department pDep = AuthorityContext.getInstance().getDepartmentController().findParent(department.getId());

            while (pDep != null) {
                fullPath.add(pDep.getName());
                pDep = AuthorityContext.getInstance().getDepartmentController().findParent(pDep.getId());
            }

            // Added after the loop, so the root marker becomes the first element once reversed;
            // checkDepRoleCarrierBean skips index 0 on that assumption.
            fullPath.add("decision-dep-root");

            Collections.reverse(fullPath);
            depRoleCarrier.setFullName(fullPath.toArray(new String[0]));
        }
        return depRoleCarrier;
    }


    /**
     * Resolves exported carriers against this system's roles and users, writing the local id and
     * fullNameValid onto each carrier in place rather than returning a result. A null or empty
     * list is a no-op; the per-entity depost, role and user lists themselves are read without null
     * checks.
     */
    public void checkAuthorityCarriersValid(List<TransferEntityAuthoritiesBean> exportEntityAuthorities) throws Exception {

        if (exportEntityAuthorities == null || exportEntityAuthorities.isEmpty()) {
            return;
        }

        for (TransferEntityAuthoritiesBean exportEntityAuthority : exportEntityAuthorities) {
            List<TransferEntityAuthorityCarrierBean> deposts = exportEntityAuthority.getDeposts();
            for (TransferEntityAuthorityCarrierBean depost : deposts) {
                checkDepRoleCarrierBean(depost);
            }

            List<TransferEntityAuthorityCarrierBean> roles = exportEntityAuthority.getRoles();
            for (TransferEntityAuthorityCarrierBean carrierRole : roles) {
                // Matches on the role's name only and takes one result; a missing role marks the
                // carrier invalid and leaves its id unset.
                CustomRole existRole = AuthorityContext.getInstance().getCustomRoleController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", carrierRole.getName())));
                if (existRole != null) {
                    carrierRole.setFullNameValid(true);
                    carrierRole.setId(existRole.getId());
                } else {
                    carrierRole.setFullNameValid(false);
                }
            }

            List<TransferEntityAuthorityCarrierBean> users = exportEntityAuthority.getUsers();
            for (TransferEntityAuthorityCarrierBean carrierUser : users) {
                // The carrier name is passed through WebServiceUtils.getUsernameByText to get the
                // user name used in the query.
                User existUser = AuthorityContext.getInstance().getUserController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", WebServiceUtils.getUsernameByText(carrierUser.getName()))));
                if (existUser != null) {
                    carrierUser.setFullNameValid(true);
                    carrierUser.setId(existUser.getId());
                } else {
                    carrierUser.setFullNameValid(false);
                }
            }
        }
    }

    /**
     * Walks the full name from index 1 down the department tree, matching each level by name among
     * the children of the previous match. Example: [decision-dep-root, HQ, Sales] finds HQ, then
     * Sales under HQ, and resolves the role of Sales with an empty post id. Any level with no
     * match returns at once, leaving the carrier invalid.
     */
    private void checkDepRoleCarrierBean(TransferEntityAuthorityCarrierBean depRoleCarrierBean) throws Exception {
        String[] fullNames = depRoleCarrierBean.getFullName();
        // Starts invalid so that every early exit below, including the bare return, reports the
        // carrier as unresolved.
        depRoleCarrierBean.setFullNameValid(false);
        if (ArrayUtils.isEmpty(fullNames)) {
            FineLoggerFactory.getLogger().error("dep role fullNames is null.");
        } else {
            int level = fullNames.length;
            // A single entry is valid only if it is the root marker; any other single name stays
            // invalid.
            if (level == 1) {
                if ("decision-dep-root".equals(fullNames[0])) {
                    depRoleCarrierBean.setId("decision-dep-role-root");
                    depRoleCarrierBean.setFullNameValid(true);
                }
            } else {

                // The first lookup uses the id of this fresh Department as the parent for the top
                // level.
                Department pDepartment = new Department();

                for (int i = 1; i < level; i++) {
                    String levelName = fullNames[i];
                    // Only the last entry may name a post; the post name is the text after the
                    // first "@@@", searched within the department matched so far, and the first
                    // hit picks the role.
                    if (i == level - 1 && levelName.contains("@@@")) {
                        String postName = levelName.split("@@@", -1)[1];
                        List<Post> posts = AuthorityContext.getInstance().getPostController().findByDepartment(pDepartment.getId(), QueryFactory.create().addRestriction(RestrictionFactory.eq("name", postName)));
                        if (posts != null && !posts.isEmpty()) {
                            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(pDepartment.getId(), posts.get(0).getId());
                            depRoleCarrierBean.setId(depRole.getId());
                            depRoleCarrierBean.setFullNameValid(true);
                        }
                    } else {
                        List<Department> pDeps = AuthorityContext.getInstance().getDepartmentController().findChildren(pDepartment.getId(), QueryFactory.create().addRestriction(RestrictionFactory.eq("name", levelName)));
                        if (pDeps != null && !pDeps.isEmpty()) {
                            pDepartment = pDeps.get(0);
                            if (i == level - 1) {
                                DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(pDepartment.getId(), "");
                                depRoleCarrierBean.setId(depRole.getId());
                                depRoleCarrierBean.setFullNameValid(true);
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }


    }

    /**
     * Default for builders whose entities have no Excel dependencies: a new empty list on every
     * call.
     */
    @Override
    public List<TransferEntityDependencyBean> exportExcelDependencies(String entityId) throws Exception {

        return new ArrayList<>();
    }
}
