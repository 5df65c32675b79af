package com.fr.decision.webservice.v10.user;

import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.startup.TestServer;
import com.fr.web.controller.decision.api.auth.LoginResourceTest;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UserServiceTest {

    private static String first(Map<String, Object> page) {
        return ((UserBean) ((List<?>) page.get("items")).get(0)).getUsername();
    }

    @Test
    void usersAndRolesArePagedAndSorted() throws Exception {
        String tag = "page" + System.nanoTime();
        for (String name : new String[]{"c", "a", "b"}) {
            LoginResourceTest.addUser(tag + name, "Passw0rd1");
        }
        UserService users = UserService.getInstance();
        Map<String, Object> second = users.getAllUsers(TestServer.ADMIN, 2, 2, tag, "userName", true);
        assertEquals(3, ((Number) second.get("total")).intValue());
        assertEquals(1, ((List<?>) second.get("items")).size());
        assertEquals(tag + "c", first(second));
        assertEquals(tag + "c", first(users.getAllUsers(TestServer.ADMIN, 1, 2, tag, "userName", false)));
        assertEquals(tag + "a", first(users.getAllUsers(TestServer.ADMIN, 1, 2, tag + "a", null, false)));

        String adminId = users.getCurrentUserId(TestServer.ADMIN);
        for (String name : new String[]{"x", "y", "z"}) {
            CustomRoleService.getInstance().addCustomRole(adminId, new RoleBean("", null, tag + name, 0));
        }
        Map<String, Object> roles = CustomRoleService.getInstance().getCustomRoles(adminId, 1, 2, tag);
        assertEquals(true, roles.get("hasNext"));
        assertEquals(2, ((List<?>) roles.get("items")).size());
        roles = CustomRoleService.getInstance().getCustomRoles(adminId, 2, 2, tag);
        assertEquals(false, roles.get("hasNext"));
        assertEquals(1, ((List<?>) roles.get("items")).size());
    }
}
