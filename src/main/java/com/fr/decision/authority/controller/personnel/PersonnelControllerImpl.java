/*
 * Implements the personnel operations on top of the controller session's DAOs and the four
 * controllers handed in at construction, which are kept in a map keyed by record class. Reads
 * convert entities to data records through EntityConvertUtil, and writes convert records back to
 * entities. The check methods use subqueries against the department, post, user and role tables to
 * find dirty rows and delete them. No method here opens a transaction; PersonnelActionManager
 * wraps the calls in one.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.AbstractController;
import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PersonnelControllerImpl extends AbstractController implements PersonnelController {

    /**
     * Maps the User, Department, Post and CustomRole classes to their controllers. The map is
     * filled only in the constructor, so any other class makes getController return null.
     */
    private Map<Class<? extends BaseUserDataRecord>, BaseController<? extends BaseUserDataRecord>> controllers = new HashMap<>();

    /**
     * Package-private, so instances are created inside this package, as PersonnelActionManager
     * does.
     */
    PersonnelControllerImpl(ControllerSession session,
                            UserController userController,
                            DepartmentController departmentController,
                            PostController postController,
                            CustomRoleController customRoleController) {
        super(session);
        this.controllers.put(User.class, userController);
        this.controllers.put(Department.class, departmentController);
        this.controllers.put(Post.class, postController);
        this.controllers.put(CustomRole.class, customRoleController);
    }

    @Override
    public UserController getUserController() {
        // The cast holds because the constructor stores a UserController under User.class, and the
        // same pairing backs the three getters below.
        return (UserController) getController(User.class);
    }

    @Override
    public DepartmentController getDepartmentController() {
        return (DepartmentController) getController(Department.class);
    }

    @Override
    public PostController getPostController() {
        return (PostController) getController(Post.class);
    }

    @Override
    public CustomRoleController getCustomRoleController() {
        return (CustomRoleController) getController(CustomRole.class);
    }


    @Override
    public <T extends BaseUserDataRecord> BaseController<T> getController(Class<T> clazz) {
        // Unchecked cast: the map's wildcard type cannot express that each key's controller
        // matches its class, so correctness rests on the pairing set up in the constructor.
        return (BaseController<T>) controllers.get(clazz);
    }

    @Override
    public List<DepRole> findDepRole() throws Exception {
        // Queries all department roles except the root role decision-dep-role-root and converts
        // each entity with EntityConvertUtil.toDepRole.
        List<DepRole> resultList = CollectionUtil.map(
                getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.neq("id", "decision-dep-role-root"))), new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                    @Override
                    public DepRole convert(DepRoleEntity item) throws Exception {
                        return EntityConvertUtil.toDepRole(item);
                    }
                });
        FineLoggerFactory.getLogger().debug("Found {} department roles", resultList.size());
        return resultList;
    }

    @Override
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        // Delegates unchanged to AbstractController.
        return super.findDepRoleByUser(userId);
    }

    @Override
    public void addDepRole(DepRole depRole) throws Exception {
        getSession().getDepRoleDAO().add(EntityConvertUtil.toDepRoleEntity(depRole));
    }

    @Override
    public void removeDepRole(String depRoleId) throws Exception {
        // Delegates unchanged to AbstractController.
        super.removeDepRole(depRoleId);
    }

    @Override
    public void updateDepRole(DepRole depRole) throws Exception {
        getSession().getDepRoleDAO().update(EntityConvertUtil.toDepRoleEntity(depRole));
    }

    @Override
    public void checkDepartment() throws Exception {
        // The subquery selects every department id, and a department whose non-null parentId is
        // missing from that list is an orphan. Example: if department B has parentId A and A was
        // deleted, B is matched and removed, while a top department with a null parentId is kept.
        SubQuery subQuery = new SubQuery();
        subQuery.setEntityClass(DepartmentEntity.class);
        subQuery.setColumn(new DataColumn("id"));
        QueryCondition dirtyDataQuery = QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.neq("parentId", null),
                RestrictionFactory.notInQuery("parentId", subQuery)));
        List<Department> dirtyDepartments = getDepartmentController().find(dirtyDataQuery);
        if (!dirtyDepartments.isEmpty()) {
            FineLoggerFactory.getLogger().warn("delete {} dirty departments because parentId isn't in departments", dirtyDepartments.size());
            Set<String> ids = dirtyDepartments.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
            this.getDepartmentController().removeIn("id", ids, QueryFactory.create());
        }
        // With orphans gone, each creation type is then checked on its own, so a department whose
        // parent was created by the other type is also removed.
        checkDepCreationType(ManualOperationType.KEY);
        checkDepCreationType(SyncOperationType.KEY);
    }

    private void checkDepCreationType(OperationType type) throws Exception {
        // The same restriction filters both the parent subquery and the outer query, so only
        // parents of the same creation type count. Example: a sync department whose parent is a
        // manual department has a parentId outside the sync id list and is deleted.
        Restriction typeRestriction = RestrictionFactory.eq("creationType", type);
        SubQuery depSubQuery = new SubQuery(new DataColumn("id"), DepartmentEntity.class, typeRestriction);
        List<Object> departments = getSession().getDepartmentDAO().findInProjection(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("creationType", type))
                .addRestriction(RestrictionFactory.neq("parentId", null))
                .addRestriction(RestrictionFactory.notInQuery("parentId", depSubQuery)), "id");
        if (!departments.isEmpty()) {
            FineLoggerFactory.getLogger().warn("delete {} dirty departments because parent department's source isn't same", departments.size());
            // findInProjection returns the id column as objects, and toString turns them into the
            // strings that removeIn takes.
            Set<String> departmentIds = departments.stream().map(Object::toString).collect(Collectors.toSet());
            this.getDepartmentController().removeIn("id", departmentIds, QueryFactory.create());
        }
    }

    @Override
    public void checkDepRole() throws Exception {
        // A department role is dirty when its departmentId no longer exists (the root role
        // excepted) or when it names a postId that no longer exists. A role with an empty postId
        // is not tested against posts.
        QueryCondition dirtyData = QueryFactory.create().addRestriction(RestrictionFactory.or(createDepartmentSubQuery(), createPostSubQuery()));
        List<DepRole> depRoles = this.getDepartmentController().findDepRole(dirtyData);
        if (!depRoles.isEmpty()) {
            FineLoggerFactory.getLogger().warn("delete {} dirty depRoles because departmentId or postId isn't existed", depRoles.size());
            // Removal reuses the condition that found the dirty roles instead of collecting their
            // ids.
            this.getDepartmentController().removeDepRole(dirtyData);
        }
        // Cross-type department and post pairs are then checked for each creation type in turn.
        checkDepRoleCreationType(SyncOperationType.KEY);
        checkDepRoleCreationType(ManualOperationType.KEY);
    }

    private void checkDepRoleCreationType(OperationType type) throws Exception {
        Restriction typeRestriction = RestrictionFactory.eq("creationType", type);
        SubQuery depSubQuery = new SubQuery(new DataColumn("id"), DepartmentEntity.class, typeRestriction);
        SubQuery postSubQuery = new SubQuery(new DataColumn("id"), PostEntity.class, typeRestriction);
        // Selects roles whose department has the given type but whose non-empty postId is not a
        // post of that type. Example: in the sync pass, a role that links a sync department to a
        // manual post matches.
        List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("departmentId", depSubQuery))
                .addRestriction(RestrictionFactory.neq("postId", ""))
                .addRestriction(RestrictionFactory.notInQuery("postId", postSubQuery)));
        if (!depRoleEntities.isEmpty()) {
            FineLoggerFactory.getLogger().warn("delete {} dirty depRoles because post's source isn't same with department's source", depRoleEntities.size());
            Set<String> depRoleIds = depRoleEntities.stream().map(BaseEntity::getId).collect(Collectors.toSet());
            // The ids are passed through CollectionUtil.splitSet with 500, and each returned set
            // is deleted with its own IN query.
            for (Set<String> ids : CollectionUtil.splitSet(depRoleIds, 500)) {
                this.getDepartmentController().removeDepRole(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
            }
        }
    }

    @Override
    public void addDepartment(Department department) throws Exception {
        // The alias is derived from the name and written onto the caller's Department object
        // before conversion, so the stored entity carries it and the caller sees the change.
        department.setAlias(AliasUtils.getAlias(department.getName()));
        getSession().getDepartmentDAO().add(EntityConvertUtil.toDepartmentEntity(department));
    }

    @Override
    public Set<String> getDepRoleIds(OperationType type) throws Exception {
        // Projects only the id column of roles with the given creation type and collects the ids
        // as strings, so duplicates collapse.
        return getSession().getDepRoleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", type)), "id").stream().map(Object::toString).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getCustomRoleIds(OperationType type) throws Exception {
        // Same as getDepRoleIds, but runs over custom roles.
        return getSession().getCustomRoleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("creationType", type)), "id").stream().map(Object::toString).collect(Collectors.toSet());
    }

    /**
     * Builds a restriction that matches department roles whose departmentId is not among all
     * department ids, leaving out the root role id.
     */
    private Restriction createDepartmentSubQuery() {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("id"));
        subQuery.setEntityClass(DepartmentEntity.class);
        return RestrictionFactory.and(RestrictionFactory.notInQuery("departmentId", subQuery), RestrictionFactory.neq("id", "decision-dep-role-root"));
    }

    /**
     * Matches roles that name a postId not among all post ids, and leaves roles with an empty
     * postId out of this test.
     */
    private Restriction createPostSubQuery() {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("id"));
        subQuery.setEntityClass(PostEntity.class);
        return RestrictionFactory.and(RestrictionFactory.notInQuery("postId", subQuery), RestrictionFactory.neq("postId", ""));
    }

    @Override
    public List<UserRoleMiddle> findUserRoleMiddle(int skip, int count) throws Exception {
        // Rows whose roleId is super-user-custom-role are excluded from the query. Example: skip
        // 500 with count 500 asks for the second window of 500 links.
        List<UserRoleMiddle> resultList = CollectionUtil.map(
                getSession().getUserRoleMiddleDAO().find(QueryFactory.create().skip(skip).count(count).addRestriction(RestrictionFactory.neq("roleId", "super-user-custom-role"))),
                EntityConvertUtil::toUserRoleMiddle);
        FineLoggerFactory.getLogger().debug("Found {} user-role middle items", resultList.size());
        return resultList;
    }

    @Override
    public void connectUserDepRole(String userId, String depRoleId) throws Exception {
        // Creates a new link row with a freshly generated id and role type DEP, storing the user
        // and role ids as given.
        UserRoleMiddleEntity userRoleMiddleEntity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleId(depRoleId)
                .roleType(RoleType.DEP);
        getSession().getUserRoleMiddleDAO().add(userRoleMiddleEntity);
        FineLoggerFactory.getLogger().info("Added dep type user-role middle item(id={}, userId={}, roleId={})", userRoleMiddleEntity.getId(), userId, depRoleId);
    }

    @Override
    public void connectUserCustomRole(String userId, String customRoleId) throws Exception {
        // Same as connectUserDepRole but tagged CUSTOM, which keeps the two role kinds apart in
        // the shared roleId column.
        UserRoleMiddleEntity userRoleMiddleEntity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleId(customRoleId)
                .roleType(RoleType.CUSTOM);
        getSession().getUserRoleMiddleDAO().add(userRoleMiddleEntity);
        FineLoggerFactory.getLogger().info("Added custom type user-role middle item(id={}, userId={}, roleId={})", userRoleMiddleEntity.getId(), userId, customRoleId);
    }

    @Override
    public void disconnectUserRole(String userId, String roleId, RoleType roleType) throws Exception {
        // The three restrictions are combined, so only rows that match the user, the role and the
        // role type together are removed.
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    @Override
    public void checkUserRole() throws Exception {
        long begin = System.currentTimeMillis();
        // One creation-type restriction, set to sync, drives the user, custom-role and dep-role
        // subqueries alike.
        Restriction typeRestriction = RestrictionFactory.eq("creationType", SyncOperationType.KEY);
        SubQuery userSq = new SubQuery(new DataColumn("id"), UserEntity.class, typeRestriction);
        SubQuery customRoleSq = new SubQuery(new DataColumn("id"), CustomRoleEntity.class, typeRestriction);
        SubQuery depRoleSq = new SubQuery(new DataColumn("id"), DepRoleEntity.class, typeRestriction);
        // Finds links whose user is not a sync-created user but whose role is a sync-created
        // custom or dep role, matched by role type and skipping super-user-custom-role, and
        // projects only the link ids. Example: a link from a manual user to a sync dep role is
        // matched and deleted.
        List<Object> userRoles = getSession().getUserRoleMiddleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.notInQuery("userId", userSq))
                .addRestriction(RestrictionFactory.neq("roleId", "super-user-custom-role"))
                .addRestriction(RestrictionFactory.or(
                        RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM), RestrictionFactory.inQuery("roleId", customRoleSq)),
                        RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP), RestrictionFactory.inQuery("roleId", depRoleSq)))), "id");
        if (!userRoles.isEmpty()) {
            FineLoggerFactory.getLogger().warn("delete {} dirty userRoles because user is manual but role is sync", userRoles.size());
            Set<String> userRoleIds = userRoles.stream().map(Object::toString).collect(Collectors.toSet());
            // The link ids are deleted in the sets returned by CollectionUtil.splitSet with 500,
            // using one IN query per set.
            for (Set<String> ids : CollectionUtil.splitSet(userRoleIds, 500)) {
                getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
            }
        }
        FineLoggerFactory.getLogger().info("check user-role use {}ms", System.currentTimeMillis() - begin);
    }

    @Override
    public List<Object> getDiffSourceUsers(OperationType type, QueryCondition extra) throws Exception {
        // Returns userName and realName of users whose creation type differs from type, sorted by
        // realAlias.
        return getSession().getUserDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.neq("creationType", type)).addSort("realAlias").addRestriction(extra.getRestriction()), "userName", "realName");
    }

    @Override
    public void clearUserRoleMiddle(Set<String> userIds, Set<String> depRoleIds, Set<String> customRoleIds) throws Exception {
        // User links are removed whatever their role type. Role links are filtered by roleType
        // because dep and custom role ids share the roleId column.
        removeUserRoleMiddle("userId", userIds, null);
        removeUserRoleMiddle("roleId", customRoleIds, RoleType.CUSTOM);
        removeUserRoleMiddle("roleId", depRoleIds, RoleType.DEP);
    }

    private void removeUserRoleMiddle(String column, Set<String> data, RoleType roleType) throws Exception {
        // Each set from splitSet becomes one IN delete. A null roleType adds no role-type
        // restriction, which the userId pass relies on.
        for (Set<String> set : CollectionUtil.splitSet(data, 500)) {
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in(column, set));
            if (roleType != null) {
                condition.addRestriction(RestrictionFactory.eq("roleType", roleType));
            }
            getSession().getUserRoleMiddleDAO().remove(condition);
        }

    }
}
