/*
 * Describes data-connection resources as an external privilege type, with one shared instance held
 * in KEY. Lookups go to ConnectionAuthorityController and return arrays, while updates and clears
 * come from the base class through the same controller. Query conditions reach the controller
 * unchanged, and connections report no children. Display text is built from locale keys: a path
 * for a connection node, and a privilege name with a special label for the view type.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public class ConnectionAuthPrivilegeType extends AbstractExternalPrivilegeType<ConnectionAuthority> {

    /**
     * This is the only instance, because the constructor is private.
     */
    public static final ConnectionAuthPrivilegeType KEY = new ConnectionAuthPrivilegeType();

    private ConnectionAuthPrivilegeType() {

    }

    @Override
    public String externalType() {
        // Type key for this resource category, as documented on the interface method.
        return "connection";
    }

    @Override
    public Class<ConnectionAuthority> externalClass() {
        return ConnectionAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return ConnectionAuthorityController.class;
    }

    @Override
    public ConnectionAuthority[] findChildren(String key, QueryCondition queryCondition) throws Exception {
        // 数据连接资源本身没有子资源
        return new ConnectionAuthority[0];
    }

    @Override
    public ConnectionAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition queryCondition) throws Exception {
        //岗位为空时按部门查询，否则按部门和岗位查询
        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<ConnectionAuthority> connectionAuthorities;
        // Example: a DepRole with department "d1" and an empty post id takes the department-only
        // branch, while post "p1" makes the query match the pair (d1, p1).
        if (StringUtils.isEmpty(postId)) {
            connectionAuthorities = AuthorityContext.getInstance()
                    .getAuthorityController(ConnectionAuthorityController.class)
                    .findByDepartment(departmentId, queryCondition);
        } else {
            connectionAuthorities = AuthorityContext.getInstance()
                    .getAuthorityController(ConnectionAuthorityController.class)
                    .findByDepartmentAndPost(departmentId, postId, queryCondition);
        }
        // Both branches end here, so the array form is the same whichever query ran.
        return connectionAuthorities.toArray(new ConnectionAuthority[0]);
    }

    @Override
    public ConnectionAuthority[] findByCustomRole(String roleId, QueryCondition queryCondition) throws Exception {
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance()
                .getAuthorityController(ConnectionAuthorityController.class)
                .findByCustomRole(roleId, queryCondition);
        return connectionAuthorities.toArray(new ConnectionAuthority[0]);
    }

    @Override
    public ConnectionAuthority[] findByUser(String userId, QueryCondition queryCondition) throws Exception {
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance()
                .getAuthorityController(ConnectionAuthorityController.class)
                .findByUser(userId, queryCondition);
        return connectionAuthorities.toArray(new ConnectionAuthority[0]);
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "Dec-Authority_Connection";
    }

    @Override
    public String getDetailNodeName(String key) {
        try {
            // The cast expects getById to return a ConnectionAuthority for the key; any failure
            // here, including a failed cast, is caught below.
            ConnectionAuthority connectionAuthority = (ConnectionAuthority) AuthorityContext.getInstance()
                    .getAuthorityController(ConnectionAuthorityController.class)
                    .getById(key);
            StringBuilder nodeName = new StringBuilder();
            nodeName.append(InterProviderFactory.getProvider().getLocText("Dec-Authority_Connection"));
            nodeName.append("/");
            // The key "server-data-set" takes the localized server-table label instead of a
            // connection name, so the record looked up above is not read in that case. For a
            // connection named sales, the result is the localized connection label followed by
            // "/sales".
            nodeName.append(StringUtils.equals(key, "server-data-set") ? InterProviderFactory.getProvider().getLocText("Dec-Server_Table_Data") : connectionAuthority.getConnectionName());
            return new String(nodeName);
        } catch (Exception e) {
            // Only the exception message is logged, at warn level. The method then falls through
            // to an empty string, so callers get no exception from here.
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }
        return "";

    }

    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        // The view type shows the localized basic-use label instead of its own name; every other
        // type uses its own locale key, as in the base class.
        return authorityType == ViewAuthorityType.TYPE ?
            InterProviderFactory.getProvider().getLocText("Dec-Basic_Use") :
            InterProviderFactory.getProvider().getLocText(authorityType.authorityTypeLocaleKey());
    }
}
