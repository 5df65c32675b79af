package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.startup.TestServer;
import com.fr.web.controller.decision.api.auth.AuthorityResourceTest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * How a user's authority on an entry comes from the user, the user's roles and the user's departments.
 */
class BaseAuthorityControllerTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.base();
    }

    private static boolean sees(String userId, String entryId) throws Exception {
        return AuthorityResourceTest.entryList(userId).contains(entryId);
    }

    @Test
    void usersInheritFromDepartmentsAndRolesAndTheNearerRejectWins() throws Exception {
        String tag = "inherit" + System.nanoTime();
        AuthorityContext context = AuthorityContext.getInstance();
        AuthorityController authorities = context.getAuthorityController();
        Department parent = new Department().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        context.getDepartmentController().add(parent);
        Department child = new Department().name(tag + "c").parentId(parent.getId()).creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        context.getDepartmentController().add(child);
        Post post = new Post().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        context.getPostController().add(post, child.getId());
        CustomRole role = new CustomRole().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        context.getCustomRoleController().add(role);
        String inChild = AuthorityResourceTest.user(tag + "d");
        context.getUserController().addUserToDepartmentAndPost(inChild, child.getId(), post.getId());
        String inRole = AuthorityResourceTest.user(tag + "r");
        context.getUserController().addUserToCustomRole(inRole, role.getId());
        String entry = AuthorityResourceTest.entry(tag);

        assertFalse(sees(inChild, entry));
        // granted to the parent department: reaches the position in its sub-department
        authorities.setDepAuthorityValue(parent.getId(), "", AuthorityValue.ACCEPT, entry, ViewAuthorityType.TYPE);
        assertTrue(sees(inChild, entry));
        assertFalse(sees(inRole, entry));
        // the sub-department's reject overrides the parent's accept
        authorities.setDepAuthorityValue(child.getId(), "", AuthorityValue.REJECT, entry, ViewAuthorityType.TYPE);
        assertFalse(sees(inChild, entry));
        // granting the parent again leaves the sub-department's own setting
        authorities.setDepAuthorityValue(parent.getId(), "", AuthorityValue.ACCEPT, entry, ViewAuthorityType.TYPE);
        assertFalse(sees(inChild, entry));

        authorities.setCustomAuthorityValue(role.getId(), AuthorityValue.ACCEPT, entry, ViewAuthorityType.TYPE);
        assertTrue(sees(inRole, entry));
        // the user's own reject overrides what the role gives
        authorities.setUserAuthorityValue(inRole, AuthorityValue.REJECT, entry, ViewAuthorityType.TYPE);
        assertFalse(sees(inRole, entry));
    }
}
