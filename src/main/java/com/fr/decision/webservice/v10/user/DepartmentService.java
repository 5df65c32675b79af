/*
 * Manages the department tree behind user administration: creating, renaming and deleting
 * departments, building DepartmentPostBean lists for tree views and searches, and deciding whether
 * a user may manage a department. Reads go through either the unscoped DepartmentController from
 * AuthorityContext or a per-user controller from ControllerFactory, and every bean gets its
 * privilege details from ControllerFactory.setDepartmentPrivilegeDetails. The sentinel id
 * "decision-dep-root" (and "decision-dep-role-root" for dep roles) stands for the virtual root and
 * is turned into a null parent id before querying. Add, edit and delete each submit an operation
 * record to MetricRegistry, and child flags come from hasChild or isParent under a valid-user
 * condition.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the singleton, so one shared instance serves all callers.
 */
public class DepartmentService {
    /**
     * Volatile is what makes the double-checked locking below publish a fully constructed instance
     * to other threads.
     */
    private volatile static DepartmentService instance;


    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DepartmentService getInstance() {
        if (null == instance) {
            synchronized (DepartmentService.class) {
                if (null == instance) {
                    instance = new DepartmentService();
                }
            }
        }
        return instance;
    }

    /**
     * Admins pass at once; otherwise the answer is whether the manager query for this id returns a
     * non-empty list. Any exception is logged and turned into false, so a failing lookup denies
     * management rather than granting it.
     */
    public boolean checkManagerDepartment(String departmentId, String managerUserId) {
        try {
            if (UserService.getInstance().isAdmin(managerUserId)) {
                return true;
            }
            GradeAuthorityController controller = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
            // The root has no department record of its own, so managing it is checked through the
            // root dep role instead.
            if (ComparatorUtils.equals(departmentId, "decision-dep-root")) {
                String depRoleId = "decision-dep-role-root";
                List<DepRole> depRoles = controller.findManagerDepRole(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", depRoleId)), managerUserId);
                return (null != depRoles) && (!depRoles.isEmpty());
            }
            // Ids may carry a "@@@" suffix; only the part before it is the department id, e.g.
            // "d1@@@p2" is queried as "d1".
            if (departmentId.contains("@@@")) {
                departmentId = departmentId.split("@@@")[0];
            }
            List<Department> departments = controller.findManagerDepartmentsWithoutFake(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", departmentId)), managerUserId);
            return (null != departments) && (!departments.isEmpty());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Top-level departments are stored with a null parent, so the root sentinel is cleared before
     * the name check and the insert. The duplicate check runs first and may remove a soft-deleted
     * sibling of the same name so its name can be reused.
     */
    public DepartmentPostBean addDepartment(String pId, String depName) throws Exception {
        if (ComparatorUtils.equals(pId, "decision-dep-root")) {
            pId = null;
        }
        checkDuplicatedDepartmentName(pId, depName);

        Department record = new Department().name(depName).parentId(pId).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        // Only a real parent is passed to the source check together with the new record; top-level
        // departments skip it.
        if (pId != null) {
            UserSourceFactory.getInstance().checkSource(record, AuthorityContext.getInstance().getDepartmentController().getById(pId));
        }
        AuthorityContext.getInstance().getDepartmentController().add(record);

        // The logged path is built from pId and the new name by walking the parents, so it does
        // not depend on reading the new record back.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department",
                getDepartmentFullPath(pId, depName, "/"), "Dec-Log_Add"));
        // Id and parent id are read from the record after add, so the bean reflects what was
        // stored; the parent id is null for a top-level department.
        return new DepartmentPostBean(record.getId(), false, false, record.getParentId(), "", record.getName());
    }

    /**
     * The log entry is submitted before removal because building the full path needs the record to
     * still exist.
     */
    public void deleteDepartment(String departmentId) throws Exception {
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department",
                StringUtils.equals(departmentId, "decision-dep-root") ? "Dec-Department_Root_Name" : getDepartmentFullPath(departmentId),
                "Dec-Log_Delete"));

        if ("decision-dep-root".equals(departmentId)) {
            // Deleting the root removes every department matching the manual user source's
            // condition instead of a single record.
            AuthorityContext.getInstance().getDepartmentController().remove(UserSourceFactory.getInstance().getUserSource(ManualOperationType.KEY).createSourceCondition(QueryFactory.create()));
        } else {
            AuthorityContext.getInstance().getDepartmentController().remove(departmentId);
        }
    }

    /**
     * The old path is captured before renaming so the log can show both names. The update and
     * duplicate check only run when the name actually changes, but the log entry is submitted
     * either way, with the old path appended to the message.
     */
    public void editDepartment(String departmentId, String depName) throws Exception {
        Department record = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
        String oldDepFullPath = getDepartmentFullPath(departmentId);
        if (!ComparatorUtils.equals(record.getName(), depName)) {
            checkDuplicatedDepartmentName(record.getParentId(), depName);

            record.setName(depName);
            AuthorityContext.getInstance().getDepartmentController().update(record);
        }
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Department",
                getDepartmentFullPath(departmentId), "Dec-Log_Update", InterProviderFactory.getProvider().getLocText("Fine-Dec_Department") + "：" + oldDepFullPath));
    }

    /**
     * Builds the path from the given department's own parent id and name, joined by the caller's
     * splitter.
     */
    public String getDepartmentFullPath(Department department, final String splitter) throws Exception {
        String pId = department.getParentId();
        String depName = department.getName();
        return getDepartmentFullPath(pId, depName, splitter);
    }

    /**
     * Returns an empty string for an empty id, the root sentinel, or an id with no stored
     * department; otherwise the path is joined with "/".
     */
    public String getDepartmentFullPath(String departmentId) throws Exception {
        if (StringUtils.isEmpty(departmentId) || ComparatorUtils.equals(departmentId, "decision-dep-root")) {
            return StringUtils.EMPTY;
        }
        Department department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);

        if (department == null) {
            return StringUtils.EMPTY;
        }
        String pId = department.getParentId();
        String depName = department.getName();
        return getDepartmentFullPath(pId, depName, "/");
    }

    /**
     * The root bean is flagged with both boolean flags true and a null parent, and its department
     * comes from the controller's user-specific getDepartmentRoot.
     */
    public DepartmentPostBean getRootDepartment(String currentUserId, DepartmentController controller) throws Exception {
        Department department = controller.getDepartmentRoot(currentUserId);
        List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
        DepartmentPostBean departmentBean = new DepartmentPostBean(department.getId(), true, true, null, "", department.getName());
        ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
        return departmentBean;
    }

    /**
     * Uses the controller scoped to the current user, so the root returned can differ per user.
     */
    public DepartmentPostBean getRootDepartment(String currentUserId) throws Exception {
        DepartmentController controller = ControllerFactory.getInstance().getDepartmentController(currentUserId);
        return getRootDepartment(currentUserId, controller);
    }

    /**
     * Lists direct children of pId for a lazy tree. The map is keyed by department id so hasChild
     * can set parent flags, and being a LinkedHashMap it keeps the query or sorting order in the
     * result.
     */
    public List<DepartmentPostBean> getDepartmentsUnderParentDepartment(String currentUserId, String pId) throws Exception {
        Map<String, DepartmentPostBean> departmentPostBeans = new LinkedHashMap<String, DepartmentPostBean>();
        String parentId = pId;
        if (ComparatorUtils.equals(parentId, "decision-dep-root")) {
            parentId = null;
        }

        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId).getDepartmentsUnderParentDepartment(currentUserId, parentId);
        if (ArrayUtils.isEmpty(departments)) {
            return new ArrayList<DepartmentPostBean>();
        }

        //排序
        if (parentId == null) {
            List<Department> departmentList = new LinkedList<Department>();
            Arrays.stream(departments).filter(department ->
                    department.getCreationType() == SyncOperationType.KEY
            ).forEach(departmentList::add);
            Arrays.stream(departments).filter(department ->
                    department.getCreationType() == ManualOperationType.KEY
            ).forEach(departmentList::add);
            departments = departmentList.toArray(new Department[0]);
        }
        for (Department department : departments) {
            // The bean keeps pId as passed in, so top-level children report the root sentinel as
            // parent rather than null.
            DepartmentPostBean departmentBean = new DepartmentPostBean(department.getId(), false, false, pId, "", department.getName());
            departmentBean.setCreationType(department.getCreationType().toInteger());
            List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
            ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
            departmentPostBeans.put(department.getId(), departmentBean);
        }

        return hasChild(departmentPostBeans);
    }

    /**
     * Lists children in the dep role tree: pId is a dep role, and the children are the
     * department-level dep roles (empty postId) of the departments under its department. A missing
     * parent or one that is a post role has no children, so an empty list is returned.
     */
    public List<DepartmentPostBean> getDepRolesUnderParentDepRole(String currentUserId, String pId) throws Exception {
        DepRole parentDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(pId);
        if (parentDepRole == null || StringUtils.isNotEmpty(parentDepRole.getPostId())) {
            FineLoggerFactory.getLogger().error("position has none child.");
            return new ArrayList<DepartmentPostBean>();
        }

        String departmentId = parentDepRole.getDepartmentId();
        // The root dep role maps to a null department id, which asks for top-level departments.
        if (ComparatorUtils.equals(pId, "decision-dep-role-root")) {
            departmentId = null;
        }

        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId).getDepartmentsUnderParentDepartment(currentUserId, departmentId);
        if (ArrayUtils.isEmpty(departments)) {
            return new ArrayList<DepartmentPostBean>();
        }

        LinkedHashMap<String, DepartmentPostBean> departmentPostBeans = new LinkedHashMap<String, DepartmentPostBean>();
        for (Department department : departments) {
            // The bean id starts empty and is filled with the dep role id below, while the map key
            // stays the department id.
            DepartmentPostBean depRoleBean = new DepartmentPostBean("", false, false, pId, "", department.getName());
            List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
            ControllerFactory.setDepartmentPrivilegeDetails(depRoleBean, authorityDetailList);
            departmentPostBeans.put(department.getId(), depRoleBean);
        }

        // One batch query fetches the department-level dep roles of all listed departments, so
        // each department needs no separate lookup.
        List<DepRole> depRoles = AuthorityContext.getInstance().getDepartmentController()
                .findDepRoleIn("departmentId", departmentPostBeans.keySet(), QueryFactory.create().addRestriction(RestrictionFactory.eq("postId", StringUtils.EMPTY)));
        Map<String, DepRole> depRoleMap = CollectionUtil.convertToMap(depRoles, new CollectionUtil.SafeMapIteratee<DepRole, String>() {
            @Override
            public String convert(DepRole item) {
                return item.getDepartmentId();
            }
        });

        // Departments without a department-level dep role are removed through the iterator, which
        // is the only safe way to delete while iterating the entry set. E.g. departments d1 and d2
        // with only d1 having a role yield one bean carrying d1's role id.
        Iterator<Map.Entry<String, DepartmentPostBean>> iterator = departmentPostBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DepartmentPostBean> entry = iterator.next();
            DepRole depRole = depRoleMap.get(entry.getKey());
            if (depRole == null) {
                FineLoggerFactory.getLogger().error("Dep_role not exist. Department id is " + entry.getKey());
                iterator.remove();
                continue;
            }
            entry.getValue().setId(depRole.getId());
        }

        return hasChild(departmentPostBeans);
    }

    /**
     * An empty keyword returns an empty list without querying.
     */
    public List<DepartmentPostBean> searchDepartments(String currentUserId, String keyword) throws Exception {
        if (StringUtils.isEmpty(keyword)) {
            return new ArrayList<DepartmentPostBean>();
        }
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId).searchDepartments(currentUserId, keyword);

        return departments2DepartmentPostBean(departments);
    }

    /**
     * Paged search whose beans carry the ancestor names of each hit. fullPath holds ancestor ids
     * joined by "-_-"; all ids are collected first so a single findIn query resolves every name,
     * and ids it does not return keep an empty name.
     */
    public Map<String, Object> searchDepartments(String currentUserId, int page, int count, String keyword) throws Exception {
        DataList<Department> dataList = ControllerFactory.getInstance().getDepartmentController(currentUserId).searchDepartments(currentUserId, page, count, keyword);

        Map<String, String> departmentIdNames = new HashMap<String, String>();
        for (Department department : dataList.getList()) {
            if (StringUtils.isNotEmpty(department.getFullPath())) {
                String[] parentIds = department.getFullPath().split("-_-");
                for (String id : parentIds) {
                    departmentIdNames.put(id, StringUtils.EMPTY);
                }
            }
        }

        List<Department> parents = AuthorityContext.getInstance().getDepartmentController().findIn("id", departmentIdNames.keySet(), QueryFactory.create());
        for (Department department : parents) {
            departmentIdNames.put(department.getId(), department.getName());
        }

        List<DepartmentPostBean> beans = new ArrayList<DepartmentPostBean>();
        // Names are added in fullPath order, so parentNames follows the same order as the stored
        // path.
        for (Department department : dataList.getList()) {
            List<String> parentNames = new ArrayList<String>();
            if (StringUtils.isNotEmpty(department.getFullPath())) {
                String[] parentIds = department.getFullPath().split("-_-");
                for (String id : parentIds) {
                    parentNames.add(departmentIdNames.get(id));
                }
            }
            DepartmentPostBean departmentPostBean = new DepartmentPostBean(department.getId(), true, department.getName(), parentNames);
            departmentPostBean.setCreationType(department.getCreationType().toInteger());
            beans.add(departmentPostBean);
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", beans);
        result.put("page", page);
        // True while items remain past this page, e.g. 25 hits with count 10 give true for page 2
        // (25 > 20) and false for page 3 (25 > 30 is false).
        result.put("hasNext", dataList.getTotalCount() > page * count);

        return result;
    }

    /**
     * Fetches the whole tree visible to the user and converts it flat, each bean naming its
     * parent.
     */
    public List<DepartmentPostBean> getDepartmentTree(String currentUserId) throws Exception {
        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId).getDepartmentTree(currentUserId);

        return departments2DepartmentPostBean(departments);
    }

    /**
     * Like searchDepartments but each bean carries dep role ids for itself and its parent. A
     * department with an empty parentId and a non-empty id hangs under the dep role root;
     * otherwise its parent's department-level dep role is looked up.
     */
    public List<DepartmentPostBean> searchDepRoles(String currentUserId, String keyword) throws Exception {
        List<DepartmentPostBean> departmentBeanList = new ArrayList<DepartmentPostBean>();
        if (StringUtils.isEmpty(keyword)) {
            return departmentBeanList;
        }

        Department[] departments = ControllerFactory.getInstance().getDepartmentController(currentUserId).searchDepartments(currentUserId, keyword);

        QueryCondition queryCondition = UserSourceFactory.getInstance().createValidUserCondition(null);

        for (Department department : departments) {
            String parentId = department.getParentId();
            String id = department.getId();
            if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                parentId = "decision-dep-role-root";
            } else {
                DepRole parentDepRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(parentId, StringUtils.EMPTY);
                if (parentDepRole == null) {
                    FineLoggerFactory.getLogger().debug("parent dep_role not exist. Pid is {}", parentId);
                    // Departments whose parent or own department-level dep role is missing are
                    // skipped with a debug log instead of failing the search.
                    continue;
                }
                parentId = parentDepRole.getId();
            }

            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(department.getId(), StringUtils.EMPTY);
            if (depRole == null) {
                FineLoggerFactory.getLogger().debug("dep_role not exist. Department id is {}", department.getId());
                continue;
            }
            DepartmentPostBean departmentPostBean = new DepartmentPostBean(depRole.getId(), isParent(department.getId(), queryCondition), true, parentId, "", department.getName());
            List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
            ControllerFactory.setDepartmentPrivilegeDetails(departmentPostBean, authorityDetailList);
            departmentBeanList.add(departmentPostBean);
        }

        return departmentBeanList;
    }

    /**
     * Counts departments with an empty condition through the unscoped controller, so the count
     * does not depend on the calling user.
     */
    public long getDepartmentNums() throws Exception {
        return AuthorityContext.getInstance().getDepartmentController().getDepartmentCount(QueryFactory.create());
    }

    /**
     * Sets isParent on beans whose departments have children under the valid-user condition, using
     * one findHasChild call for all keys. The query is skipped for an empty map, and the list
     * keeps the map's insertion order.
     */
    private List<DepartmentPostBean> hasChild(Map<String, DepartmentPostBean> departmentPostBeans) throws Exception {
        if (!departmentPostBeans.isEmpty()) {
            QueryCondition userSource = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
            List<Department> hasChildDeps = AuthorityContext.getInstance().getDepartmentController().findHasChild(departmentPostBeans.keySet(), userSource);
            for (Department department : hasChildDeps) {
                // Each returned department is looked up in the map by id, so findHasChild is
                // expected to return only ids that were passed in.
                departmentPostBeans.get(department.getId()).setIsParent(true);
            }
        }
        return new ArrayList<DepartmentPostBean>(departmentPostBeans.values());
    }

    /**
     * Walks up the parent chain one getById per ancestor until a null parent or the root sentinel,
     * then reverses the names. E.g. "B" under top-level "A" collects ["B", "A"], reversed and
     * joined with "/" gives "A/B".
     */
    private String getDepartmentFullPath(String pId, String depName, String splitter) throws Exception {
        List<String> paths = new ArrayList<String>();
        paths.add(depName);
        while (!ComparatorUtils.equals(pId, "decision-dep-root") && (pId != null)) {
            Department parentDepartment = AuthorityContext.getInstance().getDepartmentController().getById(pId);
            paths.add(parentDepartment.getName());
            pId = parentDepartment.getParentId();
        }
        Collections.reverse(paths);
        return StableUtils.join(paths.toArray(new String[0]), splitter);
    }

    private List<DepartmentPostBean> departments2DepartmentPostBean(Department[] departments) throws Exception {
        List<DepartmentPostBean> departmentBeanList = new ArrayList<DepartmentPostBean>();
        // One valid-user condition is shared by every isParent call in the loop.
        QueryCondition queryCondition = UserSourceFactory.getInstance().createValidUserCondition(null);
        for (Department department : departments) {
            String parentId = department.getParentId();
            String id = department.getId();
            // Top-level departments report the root sentinel as parent so the client can attach
            // them to the root node.
            if (StringUtils.isEmpty(parentId)) {
                parentId = "decision-dep-root";
            }

            // isParent runs one query per department, so cost grows with the number of departments
            // converted.
            DepartmentPostBean departmentPostBean = new DepartmentPostBean(id, isParent(department.getId(), queryCondition), true, parentId, "", department.getName());
            List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
            ControllerFactory.setDepartmentPrivilegeDetails(departmentPostBean, authorityDetailList);
            departmentBeanList.add(departmentPostBean);
        }
        return departmentBeanList;
    }

    private boolean isParent(String id, QueryCondition queryCondition) throws Exception {
        return AuthorityContext.getInstance().getDepartmentController().hasChildren(id, queryCondition);
    }

    /**
     * Looks for a sibling with the same name under the same parent. A live match raises
     * DuplicatedNameException; a match that SyncUserType.KEY treats as soft-deleted is removed,
     * freeing the name for the caller's add or rename.
     */
    private void checkDuplicatedDepartmentName(String parentId, String depName) throws Exception {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.and(
                        RestrictionFactory.eq("name", depName),
                        RestrictionFactory.eq("parentId", parentId)));

        Department sameNameDep = AuthorityContext.getInstance().getDepartmentController().findOne(condition);
        if (sameNameDep != null) {
            if (!SyncUserType.KEY.isSoftDeleteRecord(sameNameDep)) {
                throw new DuplicatedNameException();
            }
            AuthorityContext.getInstance().getDepartmentController().remove(sameNameDep.getId());
        }
    }

}
