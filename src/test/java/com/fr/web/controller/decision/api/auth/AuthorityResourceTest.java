package com.fr.web.controller.decision.api.auth;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.cache.DecisionCacheManager;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Also holds the entry, user and entry-list helpers the authority rule tests use.
 */
public class AuthorityResourceTest {

    private static final String VIEW_EDIT = "[{\"privilegeType\":1,\"privilegeValue\":2},{\"privilegeType\":2,\"privilegeValue\":2}]";

    public static String entry(String tag) throws Exception {
        Authority link = new Authority().parentId("decision-directory-root").displayName(tag).expandType(5)
                .path("http://localhost/" + tag).sortIndex(1).deviceType(new DeviceType().supportAll());
        AuthorityContext.getInstance().getAuthorityController().add(link);
        return link.getId();
    }

    public static String user(String name) throws Exception {
        User user = new User().userName(name).realName(name).password("x").creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        AuthorityContext.getInstance().getUserController().add(user);
        return user.getId();
    }

    public static List<String> entryList(String userId) throws Exception {
        DecisionCacheManager.getInstance().refresh(EntryTreeCache.class.getName());
        DecisionCacheManager.getInstance().refresh(EntryTreeNodeCache.class.getName());
        List<String> ids = new ArrayList<String>();
        for (EntryBean bean : EntryService.getInstance().getAllEntries(userId)) {
            ids.add(bean.getId());
        }
        return ids;
    }

    private static JsonNode privilege(JsonNode privileges, String id) {
        for (JsonNode privilege : privileges) {
            if (privilege.path("id").asText().equals(id)) {
                return privilege;
            }
        }
        return null;
    }

    private static String values(JsonNode privileges, String id) {
        return privilege(privileges, id).path("values").toString();
    }

    @Test
    void entriesGetAuthorityForCarriersAndUsersSeeThem() throws Exception {
        String tag = "auth" + System.nanoTime();
        AuthorityContext context = AuthorityContext.getInstance();
        Department department = new Department().name(tag).creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        context.getDepartmentController().add(department);
        Post post = new Post().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        context.getPostController().add(post, department.getId());
        CustomRole role = new CustomRole().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        context.getCustomRoleController().add(role);
        String depPost = department.getId() + "@@@" + post.getId();
        String inDepartment = user(tag + "d");
        context.getUserController().addUserToDepartmentAndPost(inDepartment, department.getId(), post.getId());
        String inRole = user(tag + "r");
        context.getUserController().addUserToCustomRole(inRole, role.getId());
        String direct = user(tag + "u");
        String other = user(tag + "o");
        String depPostEntry = entry(tag + "1");
        String roleEntry = entry(tag + "2");
        String userEntry = entry(tag + "3");

        assertEquals("success", admin("PUT", "/v10/authority/entity/depost?entityId=" + depPostEntry, "{\"id\":\"" + depPost + "\",\"values\":" + VIEW_EDIT + "}").path("data").asText());
        assertEquals("success", admin("PUT", "/v10/authority/entity/role?entityId=" + roleEntry, "{\"id\":\"" + role.getId() + "\",\"values\":" + VIEW_EDIT + "}").path("data").asText());
        assertEquals("success", admin("PUT", "/v10/authority/carrier/user?carrierId=" + direct, "{\"id\":\"" + userEntry + "\",\"values\":" + VIEW_EDIT + "}").path("data").asText());

        String entries = "\"entityType\":\"entry\",\"entityIds\":[\"" + depPostEntry + "\",\"" + roleEntry + "\",\"" + userEntry + "\"]";
        JsonNode byDepPost = admin("POST", "/v10/authority/carrier", "{\"carrierType\":\"depost\",\"carrierId\":\"" + depPost + "\"," + entries + "}").path("data").path("entry");
        assertEquals(VIEW_EDIT, values(byDepPost, depPostEntry));
        assertEquals("[]", values(byDepPost, roleEntry));
        assertEquals(VIEW_EDIT, values(admin("POST", "/v10/authority/carrier", "{\"carrierType\":\"role\",\"carrierId\":\"" + role.getId() + "\"," + entries + "}").path("data").path("entry"), roleEntry));
        JsonNode byUser = admin("POST", "/v10/authority/carrier", "{\"carrierType\":\"user\",\"carrierId\":\"" + inRole + "\"," + entries + "}").path("data").path("entry");
        assertEquals(VIEW_EDIT, values(byUser, roleEntry));
        assertEquals(role.getName(), privilege(byUser, roleEntry).path("authSources").get(0).path("roleNames").get(0).asText());
        assertEquals(VIEW_EDIT, values(admin("POST", "/v10/authority/entity", "{\"carrierType\":\"user\",\"carrierIds\":[\"" + direct + "\",\"" + other + "\"],\"entityType\":\"entry\",\"entityId\":\"" + userEntry + "\"}").path("data").path("user"), direct));

        assertTrue(entryList(inDepartment).contains(depPostEntry));
        assertTrue(entryList(inRole).contains(roleEntry));
        assertTrue(entryList(direct).contains(userEntry));
        assertFalse(entryList(direct).contains(depPostEntry));
        assertFalse(entryList(other).contains(userEntry));

        admin("PUT", "/v10/authority/reuse", "{\"reuseSource\":{\"type\":\"user\",\"roleIds\":[\"" + direct + "\"]},"
                + "\"effectiveTarget\":{\"type\":\"user\",\"roleIds\":[\"" + other + "\"]},\"reuseModule\":[\"entry\"]}");
        assertTrue(entryList(other).contains(userEntry));

        assertEquals("21300001", admin("PUT", "/v10/authority/entity/nosuch?entityId=" + depPostEntry, "{\"id\":\"" + direct + "\",\"values\":" + VIEW_EDIT + "}").path("errorCode").asText());
    }

    @Test
    void authoritySettingsAreReadAndChanged() throws Exception {
        JsonNode before = admin("GET", "/v10/authority/config", null).path("data");
        boolean post = before.path("postAuth").asBoolean();
        try {
            admin("PUT", "/v10/authority/config", "{\"postAuth\":" + !post + ",\"dataConnectAuth\":" + before.path("dataConnectAuth").asBoolean() + "}");
            assertEquals(!post, admin("GET", "/v10/authority/config", null).path("data").path("postAuth").asBoolean(post));
            assertEquals(!post, admin("GET", "/v10/authority/config/post", null).path("data").asBoolean(post));
            // grade authority needs the multi-privilege function, which the unregistered platform lacks
            assertEquals("11100016", admin("PUT", "/v10/authority/config", "{\"gradeAuth\":true}").path("errorCode").asText());
        } finally {
            admin("PUT", "/v10/authority/config", before.toString());
        }
    }
}
