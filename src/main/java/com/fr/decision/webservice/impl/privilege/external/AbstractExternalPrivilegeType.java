/*
 * Implements the shared half of an external privilege type by forwarding each lookup, update and
 * clear call to one authority controller. The controller is fetched from the AuthorityContext
 * singleton on every call. Subclasses pick that controller through
 * externalAuthorityControllerClass, so one override routes all of these methods to the right
 * storage. Update methods unpack an AuthorityDetail into its value and type, and an
 * UpdatePrivilegeClearOption into boolean flags, before calling the controller. The remaining
 * methods supply log text: privilege and operation names built from locale keys, and a fixed
 * module key.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Set;

/**
 * Generic over the authority record T that subclasses find; it declares no fields, so instances
 * carry no state between calls.
 */
public abstract class AbstractExternalPrivilegeType<T extends BaseAuthority> implements ExternalPrivilegeType<T> {

    /**
     * Must name a controller class that AuthorityContext can resolve, since every forwarding
     * method below looks it up again on each call.
     */
    protected abstract Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>>
    externalAuthorityControllerClass();

    @Override
    public List<AuthorityRecord> findAuthorityRecordByRoleId(String parentId, RoleType roleType)
            throws Exception {
        // The parentId is used as the role id, and an empty Integer array is passed as the
        // controller's last argument.
        return AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .findAuthorityRecordByRoleId(parentId, roleType, new Integer[0]);
    }

    @Override
    public void updateByDepartmentPost(DepRole depRole, String externalId, AuthorityDetail authorityDetail,
                                       UpdatePrivilegeClearOption clearOption) throws Exception {
        // Only the department-post update forwards both clear flags, child-node and
        // child-department. The department id and post id both come from the DepRole, so the pair
        // is written together.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .setDepAuthorityValue(
                        depRole.getDepartmentId(), depRole.getPostId(), authorityDetail.getAuthorityValue(),
                        externalId, authorityDetail.getAuthorityType(), clearOption.isClearChildNodeAuth(),
                        clearOption.isClearChildDepAuth());
    }

    @Override
    public void updateByCustomRole(String parentId, String externalId, AuthorityDetail authorityDetail,
                                   UpdatePrivilegeClearOption clearOption) throws Exception {
        // Passes only the child-node clear flag; the clear option's child-department flag is not
        // read here.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .setCustomAuthorityValue(parentId, authorityDetail.getAuthorityValue(), externalId,
                        authorityDetail.getAuthorityType(), clearOption.isClearChildNodeAuth());
    }

    @Override
    public void updateByUser(String parentId, String externalId, AuthorityDetail authorityDetail,
                             UpdatePrivilegeClearOption clearOption) throws Exception {
        // Same shape as the custom-role update, keyed by user id, with only the child-node clear
        // flag forwarded.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .setUserAuthorityValue(parentId, authorityDetail.getAuthorityValue(), externalId,
                        authorityDetail.getAuthorityType(), clearOption.isClearChildNodeAuth());
    }

    @Override
    public void updateByPost(String postid, String externalId, AuthorityDetail authorityDetail,
                             UpdatePrivilegeClearOption clearOption) throws Exception {
        // Same shape again, keyed by post id; only the child-node clear flag is forwarded.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .setPostAuthorityValue(postid, authorityDetail.getAuthorityValue(), externalId,
                        authorityDetail.getAuthorityType(), clearOption.isClearChildNodeAuth());
    }

    @Override
    public List<T> findByPost(String postId, QueryCondition queryCondition) throws Exception {
        // The query condition reaches the controller unchanged; the grade-authority subclass
        // overrides this and calls it with a role-narrowed condition.
        return AuthorityContext.getInstance().getAuthorityController(externalAuthorityControllerClass())
                .findByPost(postId, queryCondition);
    }

    @Override
    public void clearByDepartmentPost(String depId, String postId) throws Exception {
        // Removes the external authorities held by the department-post pair; no AuthorityDetail is
        // needed, unlike the update path.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .clearDepExternalAuthority(depId, postId);
    }

    @Override
    public void clearByCustomRole(String roleId) throws Exception {
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .clearCustomExternalAuthority(roleId);
    }

    @Override
    public void clearByUser(String userId) throws Exception {
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .clearUserExternalAuthority(userId);
    }

    @Override
    public void clearByRoleRestriction(Restriction roleRestriction,
                                       String managerUserId, RoleType roleType,
                                       String authorityId, Set<AuthorityType> types) throws Exception {
        // Clears in bulk for roles matched by roleRestriction, limited to the given authority id
        // and authority types; the manager user id and role type are passed along unchanged.
        AuthorityContext.getInstance()
                .getAuthorityController(externalAuthorityControllerClass())
                .clearAuthorityWithRoleRestriction(roleRestriction, managerUserId, roleType, authorityId, types);
    }

    @Override
    public Restriction getRoleRestriction(String managerUserId, String authorityId) throws Exception {
        // Returns null by default; subclasses that scope list queries by role override this.
        return null;
    }

    @Override
    public String getDetailNodeName(String key) {
        // Returns null by default; subclasses that build a display path for a key override this.
        return null;
    }

    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        // Looks up the localized name of the authority type from its own locale key; subclasses
        // may replace the text for particular types.
        return InterProviderFactory.getProvider().getLocText(authorityType.authorityTypeLocaleKey());
    }

    @Override
    public String generateOperateType(AuthorityValue authorityValue) throws Exception {
        // Maps the value to a log operation key: REJECT gives the delete key, and any other value,
        // including null, gives the add key.
        return authorityValue == AuthorityValue.REJECT ? "Dec-Log_Delete" : "Dec-Log_Add";
    }

    @Override
    public String getModule() {
        // Every type built on this class reports the same privilege-manager module key unless it
        // overrides this.
        return "Dec-Module-Privilege_Manager";
    }
}
