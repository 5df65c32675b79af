/*
 * Manages custom roles: it creates, edits, deletes, fetches, pages through and counts them, and
 * checks whether a user may manage a given role. Add and edit first check the name's length and
 * then its uniqueness through checkDuplicatedCustomRole, before writing to the store. Add goes
 * through a per-user controller from ControllerFactory, while edit, delete and lookups use the
 * controller held by AuthorityContext. After a successful store call, each add, edit or delete of
 * an existing role submits an operation record to MetricRegistry. Listing methods turn CustomRole
 * records into RoleBean objects, and the paged ones wrap them in a map with page, hasNext and
 * items keys.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.user.RoleNameOutOfRangeException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义角色的管理
 */
public class CustomRoleService {
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly constructed instance.
     */
    private volatile static CustomRoleService instance;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static CustomRoleService getInstance() {
        if (instance == null) {
            synchronized (CustomRoleService.class) {
                if (instance == null) {
                    instance = new CustomRoleService();
                }
            }
        }
        return instance;
    }

    /**
     * 添加角色，创建方式必为手动创建
     *
     * @param currentUserId 创建者Id
     * @param roleBean      角色对应的bean
     */
    public void addCustomRole(String currentUserId, RoleBean roleBean) throws Exception {
        // Names longer than ROLE_NAME_MAX_LENGTH (200) are rejected before any store access. A
        // 201-character name throws, while one of exactly 200 characters passes.
        if (roleBean.getText().length() > ROLE_NAME_MAX_LENGTH) {
            throw new RoleNameOutOfRangeException();
        }
        // Must run before the insert: it throws if a live role already has this name, or
        // permanently removes a soft-deleted one so the name can be reused.
        checkDuplicatedCustomRole(roleBean.getText());
        // New roles are always marked as manually created, for both the creation type and the last
        // operation type, and start enabled.
        CustomRole record = new CustomRole()
                .name(roleBean.getText())
                .description(roleBean.getDescription())
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY)
                .enable(true);
        // The controller is resolved from the current user id, so the insert goes through whatever
        // controller ControllerFactory assigns to that user.
        ControllerFactory.getInstance().getCustomRoleController(currentUserId).addCustomRole(currentUserId, record);

        // Reached only if the insert did not throw, so failed additions are not recorded.
        MetricRegistry.getMetric().submit(OperateMessage.build(
                "Dec-Module-User_Manager",
                "Dec-Role",
                roleBean.getText(),
                "Dec-Log_Add"
        ));
    }

    /**
     * 刪除角色
     *
     * @param roleId 角色ID
     */
    public void deleteCustomRole(String roleId) throws Exception {
        // An unknown id leaves the store untouched and submits no record.
        CustomRole customRole = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        if (customRole != null) {
            // The name is read before removal so the operation record can still name the deleted
            // role.
            String customName = customRole.getName();
            AuthorityContext.getInstance().getCustomRoleController().remove(roleId);

            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Module-User_Manager",
                    "Dec-Role",
                    customName,
                    "Dec-Log_Delete"
            ));
        }
    }

    /**
     * 编辑角色
     *
     * @param roleId   角色ID
     * @param roleBean 角色对象
     */
    public void editCustomRole(String roleId, RoleBean roleBean) throws Exception {
        String text = roleBean.getText();
        // The same 200-character limit as addCustomRole, checked before the record is loaded.
        if (text.length() > ROLE_NAME_MAX_LENGTH) {
            throw new RoleNameOutOfRangeException();
        }

        CustomRole record = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        String oldRoleName = record.getName();
        // The duplicate check runs only when the name actually changes. Otherwise saving a role
        // under its own name, for example to change only the description, would find itself and
        // throw DuplicatedNameException.
        if (!ComparatorUtils.equals(oldRoleName, text)) {
            checkDuplicatedCustomRole(text);
        }

        record.setName(text);
        record.setDescription(roleBean.getDescription());
        AuthorityContext.getInstance().getCustomRoleController().update(record);

        // The record uses the new name as its subject and adds the old name to the detail text
        // after a localized role label.
        MetricRegistry.getMetric().submit(OperateMessage.build(
                "Dec-Module-User_Manager",
                "Dec-Role",
                text,
                "Dec-Log_Update",
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Role") + "：" + oldRoleName
        ));
    }

    /**
     * 获得角色
     *
     * @param roleId 角色ID
     * @return bean 角色对象
     */
    public RoleBean getCustomRole(String roleId) throws Exception {
        CustomRole customRole = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        // Returns null for an unknown id; the creation type is passed on as its integer form.
        return customRole != null ? new RoleBean(
                customRole.getDescription(),
                customRole.getId(),
                customRole.getName(),
                customRole.getCreationType().toInteger()
        ) : null;
    }

    /**
     * 获得角色列表
     *
     * @param currentUserId 当前用户ID
     * @param page          页码
     * @param count         每页数目
     * @param keyword       关键字
     * @param creationTypes 创建方式
     * @return map
     */
    public Map<String, Object> getCustomRoles(String currentUserId, int page, int count, String keyword, OperationType... creationTypes) throws Exception {
        CustomRoleController customRoleController = ControllerFactory.getInstance().getCustomRoleController(currentUserId);
        // Paging and keyword filtering are left to the controller; this method only reshapes the
        // returned page.
        DataList<CustomRole> customRoles = customRoleController.getCustomRoles(currentUserId, page, count, keyword, creationTypes);
        Map<String, Object> customRoleMap = new HashMap<String, Object>();

        customRoleMap.put("page", page);
        // hasNext compares the total count with the rows covered so far. For example, with 25
        // roles and count 10, page 2 gives 25 > 20, which is true, and page 3 gives 25 > 30, which
        // is false.
        customRoleMap.put("hasNext", customRoles.getTotalCount() > page * count);

        List<RoleBean> roleBeans = new ArrayList<RoleBean>();
        // The list is put into the map before it is filled; the map holds the same reference, so
        // the items added below appear in the result.
        customRoleMap.put("items", roleBeans);
        for (CustomRole customRole : customRoles.getList()) {
            roleBeans.add(new RoleBean(
                    customRole.getDescription(),
                    customRole.getId(),
                    customRole.getName(),
                    customRole.getCreationType().toInteger()
            ));
        }
        return customRoleMap;
    }


    /**
     * 获得角色列表
     *
     * @param currentUserId 当前用户ID
     * @param page          页码
     * @param count         每页数目
     * @param keyword       关键字
     * @return map
     */
    public Map<String, Object> getCustomRoleList(String currentUserId, int page, int count, String keyword) throws Exception {
        CustomRoleController customRoleController = ControllerFactory.getInstance().getCustomRoleController(currentUserId);
        return getCustomRoleList(currentUserId, customRoleController, page, count, keyword);
    }

    /**
     * Pages in memory over the full filtered array, with page counted from 1. For 15 roles, page 2
     * and count 10, index is 10, actualSize is min(15, 20) = 15, items 10 to 14 are returned and
     * hasNext is 15 > 20, false. A page starting past the end yields an empty items list.
     */
    public Map<String, Object> getCustomRoleList(String currentUserId, CustomRoleController customRoleController, int page, int count, String keyword) throws Exception {
        List<RoleBean> roleBeanList = new ArrayList<RoleBean>();
        CustomRole[] customRoles = customRoleController.getAllCustomRoles(currentUserId, keyword);
        boolean hasNext = customRoles.length > count * page;
        int index = (page - 1) * count;
        int actualSize = Math.min(customRoles.length, index + count);
        for (int i = index; i < actualSize; i++) {
            CustomRole customRole = customRoles[i];
            roleBeanList.add(new RoleBean(
                    customRole.getDescription(),
                    customRole.getId(),
                    customRole.getName(),
                    customRole.getCreationType().toInteger()
            ));
        }
        Map<String, Object> customRoleMap = new HashMap<String, Object>();
        customRoleMap.put("page", page);
        customRoleMap.put("hasNext", hasNext);
        customRoleMap.put("items", roleBeanList);
        return customRoleMap;
    }

    public List<RoleBean> getAllCustomRoleNameList(String keyword) throws Exception {
        // Asks the SuperCustomRoleController with a null user id for every matching role, with no
        // paging. Each returned bean carries only the role name as its text.
        CustomRole[] customRoles = SuperCustomRoleController.KEY.getAllCustomRoles(null, keyword);
        List<RoleBean> roleBeanList = new ArrayList<RoleBean>();
        for (CustomRole customRole : customRoles) {
            RoleBean roleBean = new RoleBean();
            roleBean.setText(customRole.getName());
            roleBeanList.add(roleBean);
        }
        return roleBeanList;
    }

    public List<CustomRole> getCustomRolesByUser(String userId) throws Exception {
        // QueryFactory.create() with no restriction added, so the only filter is the user.
        return AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create());
    }

    /**
     * An admin may manage any role that exists; any other user needs the grade authority query to
     * return the role for that manager. Any exception is logged and treated as a refusal,
     * returning false.
     */
    public boolean checkManagerCustomRole(String customRoleId, String managerUserId) {
        try {
            if (UserService.getInstance().isAdmin(managerUserId)) {
                return this.getCustomRole(customRoleId) != null;
            }

            // The query is restricted to the single role id, so a non-empty result means this
            // manager covers that role.
            List<CustomRole> customRoles = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findManagerCustomRole(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", customRoleId)),
                    managerUserId
            );
            return customRoles != null && !customRoles.isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    public long getCustomRoleNums() throws Exception {
        // Counts with an unrestricted condition, so every stored custom role is included.
        return AuthorityContext.getInstance().getCustomRoleController().getCustomRoleCount(QueryFactory.create());
    }

    /**
     * 同名角色已存在时报错；若同名角色为软删除记录，则将其彻底删除
     */
    private void checkDuplicatedCustomRole(String roleName) throws Exception {
        // Matches the name exactly, using an equality restriction.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("name", roleName));
        CustomRole sameNameRole = AuthorityContext.getInstance().getCustomRoleController().findOne(condition);
        if (sameNameRole != null) {
            // A live role with this name blocks the operation. A soft-deleted one is removed for
            // good so that the following insert or rename can take the name.
            if (!SyncUserType.KEY.isSoftDeleteRecord(sameNameRole)) {
                throw new DuplicatedNameException();
            } else {
                AuthorityContext.getInstance().getCustomRoleController().remove(sameNameRole.getId());
            }
        }
    }
    //角色名称最大长度
    private static final int ROLE_NAME_MAX_LENGTH = 200;
}
