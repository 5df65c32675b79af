package com.fr.decision.authority;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.TestServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The authority data layer on the platform DB, reached in-process once the test server has started it.
 */
class AuthorityContextTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.base();
    }

    private static User user(String name, String realName, boolean enable) {
        return new User().userName(name).realName(realName).password("x").creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(enable);
    }

    @Test
    void userDepartmentPostRoleAddFindChangeRemove() throws Exception {
        AuthorityContext context = AuthorityContext.getInstance();
        String tag = "ctx" + System.nanoTime();
        Department department = new Department().name(tag + "-dep").creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        context.getDepartmentController().add(department);
        Post post = new Post().name(tag + "-post").creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        context.getPostController().add(post, department.getId());
        CustomRole role = new CustomRole().name(tag + "-role").creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY).enable(true);
        context.getCustomRoleController().add(role);
        UserController users = context.getUserController();
        users.add(user(tag, "before", true));
        User found = users.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", tag)));
        users.addUserToDepartmentAndPost(found.getId(), department.getId(), post.getId());
        users.addUserToCustomRole(found.getId(), role.getId());

        assertEquals(post.getId(), context.getPostController().findByDepartment(department.getId(), QueryFactory.create()).get(0).getId());
        assertEquals(post.getId(), context.getPostController().findByUser(found.getId(), QueryFactory.create()).get(0).getId());
        assertEquals(department.getId(), context.getDepartmentController().findByUser(found.getId(), QueryFactory.create()).get(0).getId());
        assertEquals(role.getId(), context.getCustomRoleController().findByUser(found.getId(), QueryFactory.create()).get(0).getId());

        found.setRealName("after");
        users.update(found);
        assertEquals("after", users.getById(found.getId()).getRealName());
        role.setDescription("changed");
        context.getCustomRoleController().update(role);
        assertEquals("changed", context.getCustomRoleController().getById(role.getId()).getDescription());

        users.remove(found.getId());
        context.getCustomRoleController().remove(role.getId());
        context.getPostController().remove(post.getId());
        context.getDepartmentController().remove(department.getId());
        assertNull(users.getById(found.getId()));
        assertNull(context.getCustomRoleController().getById(role.getId()));
        assertNull(context.getPostController().getById(post.getId()));
        assertNull(context.getDepartmentController().getById(department.getId()));
    }

    private static List<String> names(List<User> list) {
        List<String> names = new ArrayList<String>();
        for (User one : list) {
            names.add(one.getUserName());
        }
        return names;
    }

    @Test
    void queryConditions() throws Exception {
        UserController users = AuthorityContext.getInstance().getUserController();
        String tag = "q" + System.nanoTime();
        users.add(user(tag + "a", "Alpha", true));
        users.add(user(tag + "b", "Beta", true));
        users.add(user(tag + "c", "Gamma", false));
        QueryCondition ours = QueryFactory.create().addRestriction(RestrictionFactory.like("userName", tag));
        try {
            assertEquals(3, users.find(ours).size());
            assertEquals(0, users.find(QueryFactory.create().addRestriction(RestrictionFactory.like("userName", tag + "%"))).size());
            assertEquals(Arrays.asList(tag + "a", tag + "b"), names(users.find(QueryFactory.create().addRestriction(
                    RestrictionFactory.and(RestrictionFactory.like("userName", tag), RestrictionFactory.eq("enable", true)))
                    .addSort("userName"))));
            assertEquals(Arrays.asList(tag + "c", tag + "a"), names(users.find(QueryFactory.create().addRestriction(
                    RestrictionFactory.or(RestrictionFactory.eq("userName", tag + "a"), RestrictionFactory.and(
                            RestrictionFactory.like("userName", tag), RestrictionFactory.eq("realName", "Gamma"))))
                    .addSort("userName", true))));
            assertEquals(Arrays.asList(tag + "b", tag + "c"), names(users.find(QueryFactory.create().addRestriction(
                    RestrictionFactory.in("userName", new HashSet<String>(Arrays.asList(tag + "b", tag + "c", "none"))))
                    .addSort("userName"))));
            DataList<User> page = users.findWithTotalCount(QueryFactory.create()
                    .addRestriction(RestrictionFactory.like("userName", tag)).addSort("realName", true).skip(1).count(1));
            assertEquals(3, page.getTotalCount());
            assertEquals(Arrays.asList(tag + "b"), names(page.getList()));
        } finally {
            users.remove(ours);
        }
        assertEquals(0, users.find(ours).size());
    }
}
