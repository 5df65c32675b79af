package com.fr.decision.webservice.annotation;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.startup.TestServer;
import com.fr.web.controller.decision.api.auth.AuthorityResourceTest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The grade authority of sub-administrators: a user given authority over a department or a role manages
 * the carriers under it and no others.
 */
class RoleCheckerTypeTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.base();
    }

    private static Department department(String name, String parentId) throws Exception {
        Department department = new Department().name(name).parentId(parentId).creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        AuthorityContext.getInstance().getDepartmentController().add(department);
        return department;
    }

    private static CustomRole role(String name) throws Exception {
        CustomRole role = new CustomRole().name(name).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        return role;
    }

    @Test
    void subAdministratorsManageOnlyWhatTheirGradeAuthorityCovers() throws Exception {
        String tag = "grade" + System.nanoTime();
        Department managed = department(tag, null);
        Department below = department(tag + "b", managed.getId());
        Department elsewhere = department(tag + "e", null);
        CustomRole managedRole = role(tag);
        CustomRole otherRole = role(tag + "o");
        String manager = AuthorityResourceTest.user(tag + "m");
        String member = AuthorityResourceTest.user(tag + "u");
        AuthorityContext.getInstance().getUserController().addUserToDepartment(member, below.getId());
        String outsider = AuthorityResourceTest.user(tag + "x");
        AuthorityContext.getInstance().getUserController().addUserToDepartment(outsider, elsewhere.getId());

        AuthorityDetail[] authorize = {new AuthorityDetail().authorityType(AuthorizeAuthorityType.TYPE).authorityValue(AuthorityValue.ACCEPT)};
        String managedDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(managed.getId(), "").getId();
        RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor("user").updateExternalAuthority(manager, managedDepRole, authorize, "depRole");
        RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor("user").updateExternalAuthority(manager, managedRole.getId(), authorize, "customRole");

        RoleCheckerType.checkAuthority(manager, managed.getId(), "depost");
        RoleCheckerType.checkAuthority(manager, below.getId() + "@@@any", "depost");
        RoleCheckerType.checkAuthority(manager, managedRole.getId(), "role");
        RoleCheckerType.checkAuthority(manager, member, "user");
        assertThrows(NoPrivilegeException.class, () -> RoleCheckerType.checkAuthority(manager, elsewhere.getId(), "depost"));
        assertThrows(NoPrivilegeException.class, () -> RoleCheckerType.checkAuthority(manager, otherRole.getId(), "role"));
        assertThrows(NoPrivilegeException.class, () -> RoleCheckerType.checkAuthority(manager, outsider, "user"));
        // positions and unknown carrier types are the administrator's alone
        assertThrows(NoPrivilegeException.class, () -> RoleCheckerType.checkAuthority(manager, managed.getId(), "post"));
        assertThrows(NoPrivilegeException.class, () -> RoleCheckerType.checkAuthority(manager, managed.getId(), "nosuch"));
    }
}
