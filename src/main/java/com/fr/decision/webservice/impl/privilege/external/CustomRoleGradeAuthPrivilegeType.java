/*
 * Grade-authority privilege type for custom roles: queries are narrowed to roleType CUSTOM, no
 * child resources are listed, and the detail node name is a personnel label followed by the role's
 * name.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 自定义角色的权限模型+七压两授
 */
public class CustomRoleGradeAuthPrivilegeType extends AbstractGradeAuthPrivilegeType {

    /**
     * Shared instance for other code to reference; the class also keeps the default public
     * constructor.
     */
    public static final CustomRoleGradeAuthPrivilegeType KEY = new CustomRoleGradeAuthPrivilegeType();

    @Override
    public String externalType() {
        return "customRole";
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "Dec-Authority_Role";
    }

    @Override
    public QueryCondition generateRoleQueryCondition(QueryCondition originQueryCondition) {
        // Copies the caller's paging, sorting and filters, then adds roleType equal to CUSTOM, so
        // every finder in the parent class sees only custom-role records.
        return cloneOriginQueryCondition(originQueryCondition)
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM));
    }

    @Override
    public GradeAuthority[] findChildren(String key, QueryCondition queryCondition) throws Exception {
        // 此类型不提供子资源列表，直接返回空
        return new GradeAuthority[0];
    }

    @Override
    public String getDetailNodeName(String key) {
        try {
            // Looks the role up through the custom role controller, not the grade controller. Any
            // failure, including a failed cast, is logged at warn level and the method returns an
            // empty string.
            CustomRole customRole = (CustomRole) AuthorityContext.getInstance().getCustomRoleController().getById(key);
            StringBuilder nodeName = new StringBuilder();
            nodeName.append(InterProviderFactory.getProvider().getLocText("Dec-Authority_Personnel"));
            nodeName.append("/");
            nodeName.append(customRole.getName());
            return new String(nodeName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }
        return "";

    }

}
