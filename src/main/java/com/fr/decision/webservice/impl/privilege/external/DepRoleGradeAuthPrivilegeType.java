/*
 * Grade-authority privilege type for department roles: queries are narrowed to roleType DEP,
 * children come from the grade controller, and the detail node name is a path through the
 * department tree.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * 角色类型是部门的权限模型
 */
public class DepRoleGradeAuthPrivilegeType extends AbstractGradeAuthPrivilegeType {

    /**
     * Shared instance for other code to reference; the default public constructor is also kept.
     */
    public static final DepRoleGradeAuthPrivilegeType KEY = new DepRoleGradeAuthPrivilegeType();

    @Override
    public String externalType() {
        return "depRole";
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "Dec-Authority_Department";
    }

    @Override
    public QueryCondition generateRoleQueryCondition(QueryCondition originQueryCondition) {
        // Same copy as in the custom-role type, but restricted to roleType DEP.
        return cloneOriginQueryCondition(originQueryCondition)
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
    }

    @Override
    public GradeAuthority[] findChildren(String key, QueryCondition queryCondition) throws Exception {
        // The caller's condition is passed as given, without the role-type restriction that the
        // other finders add; a null list from the controller becomes an empty array.
        List<GradeAuthority> gradeAuthorityList = getAuthorityController().findChildren(key, queryCondition);
        if (gradeAuthorityList != null) {
            return gradeAuthorityList.toArray(new GradeAuthority[0]);
        }
        return new GradeAuthority[0];
    }

    @Override
    public String getDetailNodeName(String key) {
        try {
            // The key is treated as a DepRole id, and only its department id is used for the path,
            // not its post.
            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(key);
            StringBuilder nodeName = new StringBuilder();
            nodeName.append(InterProviderFactory.getProvider().getLocText("Dec-Authority_Personnel"));
            nodeName.append("/");
            nodeName.append(InterProviderFactory.getProvider().getLocText("Dec-All_Departments"));
            String fullPath = DepartmentService.getInstance().getDepartmentFullPath(depRole.getDepartmentId());
            // The full path is appended only when non-empty; when the path is empty, the result
            // ends at the all-departments label, as in personnel label, slash, all-departments
            // label. Failures are logged at warn level and return an empty string.
            if (StringUtils.isNotEmpty(fullPath)) {
                nodeName.append("/");
                nodeName.append(fullPath);
            }
            return new String(nodeName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }
        return "";

    }

}
