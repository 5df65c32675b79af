/*
 * Manages posts (positions) and their links to departments through the authority store reached via
 * AuthorityContext, and turns department and post data into DepartmentPostBean lists for trees,
 * lists and searches. Writes go straight to the post or department controller, and each change
 * submits an OperateMessage to MetricRegistry. Adding or renaming a post first runs
 * checkDuplicatedPost, which may remove a soft-deleted post with the same name. Read methods get a
 * controller for the current user from ControllerFactory, turn the root sentinel
 * "decision-dep-root" into a null parent, and map each DepItem to a bean. The only shared state is
 * the lazily created singleton.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PositionService {

    /**
     * Marked volatile so that double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static PositionService instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two racing threads from each creating an instance.
     */
    public static PositionService getInstance() {

        if (instance == null) {
            synchronized (PositionService.class) {
                if (instance == null) {
                    instance = new PositionService();
                }
            }
        }
        return instance;
    }


    /**
     * Delegates to the two-argument overload with an empty description. It wraps the returned id
     * in a bean whose text is the post name, whose parent id is empty and whose creation type is
     * the manual key.
     */
    public DepartmentPostBean addPosition(String postName) throws Exception {
        DepartmentPostBean departmentPostBean = new DepartmentPostBean(addPosition(postName, StringUtils.EMPTY), false, false, StringUtils.EMPTY, StringUtils.EMPTY, postName);
        departmentPostBean.setCreationType(ManualOperationType.KEY.toInteger());
        return departmentPostBean;
    }

    /**
     * The duplicate check runs before anything is saved, so a clash with a live post throws
     * DuplicatedNameException and nothing is written. The new post is enabled, and both its
     * creation and last operation types are manual. The returned id is the one the record holds
     * after the controller's add.
     */
    public String addPosition(String postName, String description) throws Exception {
        checkDuplicatedPost(postName);
        Post record = new Post()
                .name(postName)
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY)
                .enable(true)
                .description(description);
        //并更新到数据库中
        AuthorityContext.getInstance().getPostController().add(record);
        //记录日志
        MetricRegistry.getMetric().submit(
                OperateMessage.build("Dec-Module-User_Manager", "Dec-Post", postName, "Dec-Log_Add")
        );
        return record.getId();
    }

    /**
     * The duplicate check runs only when the name actually changes. Without this, saving an
     * unchanged name with a new description would find the post itself and throw.
     */
    public void updatePosition(String postId, String postName, String description) throws Exception {
        Post record = AuthorityContext.getInstance().getPostController().getById(postId);
        if (!ComparatorUtils.equals(postName, record.getName())) {
            checkDuplicatedPost(postName);
        }
        record.name(postName).description(description);
        AuthorityContext.getInstance().getPostController().update(record);
        //记录日志
        MetricRegistry.getMetric().submit(
                OperateMessage.build("Dec-Module-User_Manager", "Dec-Post", postName, "Dec-Log_Update")
        );
    }

    /**
     * Applies every add first and then every remove, and returns how many links changed. Before
     * each change, checkSource validates the post against the department. An exception stops the
     * loop, but changes made before it have already been sent to the controller. Every add is
     * counted. A remove is counted only when a link exists, so adding two posts and removing
     * three, of which one is linked, returns 3.
     */
    public int updateDepPositions(String departmentId, DepPostUpdateBean depPostUpdateBean) throws Exception {
        int updateCount = 0;
        String[] addPostIds = depPostUpdateBean.getAddPostIds();
        Department department = AuthorityContext.getInstance().getDepartmentController().getById(departmentId);
        if (addPostIds != null) {
            for (String postId : addPostIds) {
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getPostController().getById(postId), department);
                // The log label is the department's full path, a hyphen and the post name, built
                // by getDepartmentPostName.
                AuthorityContext.getInstance().getPostController().addPostToDepartment(postId, departmentId);
                updateCount++;
                //记录日志
                MetricRegistry.getMetric().submit(
                        OperateMessage.build("Dec-Module-User_Manager", "Dec-Department_Post", getDepartmentPostName(departmentId, getPostNameById(postId)), "Dec-Log_Add")
                );
            }
        }
        // A null array on either side of the bean simply skips that phase.
        String[] removePostIds = depPostUpdateBean.getRemovePostIds();
        if (removePostIds != null) {
            for (String postId : removePostIds) {
                UserSourceFactory.getInstance().checkSource(AuthorityContext.getInstance().getPostController().getById(postId), department);
                // Removing a post that is not linked to the department is silently ignored and
                // produces no log entry.
                if (AuthorityContext.getInstance().getDepartmentController().getDepRole(departmentId, postId) != null) {
                    AuthorityContext.getInstance().getPostController().removePostFromDepartment(postId, departmentId);
                    updateCount++;
                    //记录日志
                    MetricRegistry.getMetric().submit(
                            OperateMessage.build("Dec-Module-User_Manager", "Dec-Department_Post", getDepartmentPostName(departmentId, getPostNameById(postId)), "Dec-Log_Delete")
                    );
                }
            }
        }
        return updateCount;
    }

    /**
     * Unlinks the post from every department that holds it, logging each unlink with the
     * department's "/"-joined full path, and only then removes the post itself.
     */
    public void deletePosition(String postId) throws Exception {
        // The name is read before anything is removed so that all the log entries can still carry
        // it.
        String postName = getPostNameById(postId);
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findByPost(postId, QueryFactory.create());
        for (Department department : departments) {
            AuthorityContext.getInstance().getPostController().removePostFromDepartment(postId, department.getId());
            //记录日志
            MetricRegistry.getMetric().submit(
                    OperateMessage.build("Dec-Module-User_Manager", "Dec-Department_Post", DepartmentService.getInstance().getDepartmentFullPath(department, "/") + "-" + postName, "Dec-Log_Delete")
            );
        }
        //删除post
        AuthorityContext.getInstance().getPostController().remove(postId);
        //记录日志
        MetricRegistry.getMetric().submit(
                OperateMessage.build("Dec-Module-User_Manager", "Dec-Post", postName, "Dec-Log_Delete")
        );
    }


    /**
     * Returns an empty string instead of null for an unknown id, so labels built from it stay
     * plain text.
     */
    public String getPostNameById(String postId) throws Exception {
        Post post = AuthorityContext.getInstance().getPostController().getById(postId);
        if (post == null) {
            return StringUtils.EMPTY;
        }
        return post.getName();
    }


    /**
     * The post controller is chosen per user, so the result depends on what the user's controller
     * returns for the keyword. Each bean has an empty parent id.
     */
    public List<DepartmentPostBean> getPositions(String currentUserId, String keyword) throws Exception {
        Post[] posts = ControllerFactory.getInstance().getPostController(currentUserId).getPositions(currentUserId, keyword);
        List<DepartmentPostBean> postBeans = new ArrayList<>();
        for (Post post : posts) {
            DepartmentPostBean departmentPostBean = new DepartmentPostBean(post.getId(), false, false, StringUtils.EMPTY, StringUtils.EMPTY, post.getName());
            departmentPostBean.setCreationType(post.getCreationType().toInteger());
            postBeans.add(departmentPostBean);
        }
        return postBeans;
    }

    public List<DepartmentPostBean> getPositionsUnderParentDepartment(String currentUserId, String departmentId, String keyword) throws Exception {
        String parentId = departmentId;
        // The controller expects null for the root, but the beans keep the original departmentId
        // as their parent id, so the client still sees the root sentinel.
        if (ComparatorUtils.equals(departmentId, "decision-dep-root")) {
            parentId = null;
        }
        Post[] posts = ControllerFactory.getInstance().getPostController(currentUserId).getPositionsUnderParentDepartment(currentUserId,
                parentId, keyword);
        List<DepartmentPostBean> postBeans = new ArrayList<>();
        for (Post post : posts) {
            DepartmentPostBean departmentPostBean = new DepartmentPostBean(post.getId(), false, false, departmentId, StringUtils.EMPTY, post.getName());
            departmentPostBean.setCreationType(post.getCreationType().toInteger());
            postBeans.add(departmentPostBean);
        }
        return postBeans;
    }

    /**
     * Convenience overload that resolves the current user's post controller and delegates.
     */
    public List<DepartmentPostBean> getDepPositionsUnderParentDepartment(
            String currentUserId,
            String pId,
            boolean containNoDep
    ) throws Exception {
        PostController controller = ControllerFactory.getInstance().getPostController(currentUserId);
        return getDepPositionsUnderParentDepartment(currentUserId, controller, pId, containNoDep);
    }

    /**
     * 获取部门下的部门和岗位列表（不具备搜索功能）
     */
    public List<DepartmentPostBean> getDepPositionsUnderParentDepartment(String currentUserId,
                                                                         PostController postController,
                                                                         String pId,
                                                                         boolean containNoDep) throws Exception {
        // Lists the direct children of one department without keyword search. Departments become
        // nodes with their own id, and posts become nodes with a composite id.
        List<DepartmentPostBean> departmentPostBeans = new ArrayList<>();
        String parentId = pId;

        // At the root the controller is queried with a null parent. When containNoDep is set, a
        // synthetic "decision-no-dep-roles" entry comes first, ahead of the real children.
        if (ComparatorUtils.equals(pId, "decision-dep-root")) {
            parentId = null;
            //获取不在根部门下的岗位列表
            if (containNoDep) {
                departmentPostBeans.add(new DepartmentPostBean("decision-no-dep-roles", false, false, pId, StringUtils.EMPTY, "decision-no-dep-roles"));
            }
        }

        DepItem[] depItems = postController.getDepPositionsUnderParentDepartment(currentUserId, parentId);
        Set<String> departmentIds = new HashSet<>();
        // Department beans are indexed by id so the isParent pass below can flag them without
        // searching the list again.
        Map<String, DepartmentPostBean> departmentIdBeans = new HashMap<>();
        for (DepItem depItem : depItems) {
            if (depItem.isDepartment()) {
                departmentIds.add(depItem.getId());
                DepartmentPostBean departmentBean = new DepartmentPostBean(depItem.getId(), false, false, pId, StringUtils.EMPTY, depItem.getDepartment().getName());
                departmentBean.setCreationType(depItem.getDepartment().getCreationType().toInteger());
                List<AuthorityDetail> authorityDetailList = depItem.getDepartment().getAuthorityDetailList();
                ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
                departmentIdBeans.put(depItem.getId(), departmentBean);
                departmentPostBeans.add(departmentBean);
            } else {
                // Post node ids are built by createUniquePostId from the requested parent id and
                // the post id, not the bare post id.
                DepartmentPostBean postBean = new DepartmentPostBean(WebServiceUtils.createUniquePostId(pId, depItem.getId()), false, false, pId, StringUtils.EMPTY, depItem.getPost().getName());
                postBean.setCreationType(depItem.getPost().getCreationType().toInteger());
                departmentPostBeans.add(postBean);
            }
        }

        // Skipped when no departments were listed, which avoids queries on an empty id set. A
        // department is marked as a parent if it holds posts or child departments, both limited to
        // the valid-user-source condition. The two results are merged in one set before flagging.
        // The lookup assumes that every returned department was among the queried ids.
        if (!departmentIds.isEmpty()) {
            QueryCondition userSourceCondition = UserSourceFactory.getInstance().createValidUserCondition(null);
            Set<Department> departments = new HashSet<>(AuthorityContext.getInstance().getDepartmentController().findHasPost(departmentIds, userSourceCondition));
            departments.addAll(AuthorityContext.getInstance().getDepartmentController().findHasChild(departmentIds, userSourceCondition));
            for (Department department : departments) {
                departmentIdBeans.get(department.getId()).setIsParent(true);
            }

        }

        return departmentPostBeans;
    }


    /**
     * Builds the user's root department node, with isParent true and a null parent, and attaches
     * its privilege details.
     */
    public DepartmentPostBean getDepRoleRoot(String currentUserId) throws Exception {
        Department department = ControllerFactory.getInstance().getDepartmentController(currentUserId).getDepRoleRoot(currentUserId);
        DepartmentPostBean departmentBean = new DepartmentPostBean(department.getId(), true, false, null, StringUtils.EMPTY, department.getName());
        List<AuthorityDetail> authorityDetailList = department.getAuthorityDetailList();
        ControllerFactory.setDepartmentPrivilegeDetails(departmentBean, authorityDetailList);
        return departmentBean;
    }


    /**
     * 搜索部门或者岗位的总数,这个方法不返回层级关系,用于分页搜索
     */
    public Map<String, Object> searchDepPositions(String currentUserId, int page, int count, String keyword, OperationType... creationTypes) throws Exception {
        Map<String, Object> result = new HashMap<>();
        DataList<DepItem> depItems = ControllerFactory.getInstance().getPostController(currentUserId).searchDepRoles(
                currentUserId, page, count, keyword, creationTypes);
        List<DepartmentPostBean> departmentPostBeans = new ArrayList<DepartmentPostBean>();
        for (DepItem depItem : depItems.getList()) {
            if (depItem.isDepartment()) {
                departmentPostBeans.add(new DepartmentPostBean(depItem.getId(), true, depItem.getDepartment().getName(), depItem.getParentNames()));
            } else {
                // Post ids combine the item's own parent id with the post id, matching the tree
                // builders.
                departmentPostBeans.add(new DepartmentPostBean(WebServiceUtils.createUniquePostId(depItem.getParentId(), depItem.getId()), false, depItem.getPost().getName(), depItem.getParentNames()));
            }
        }
        result.put("items", departmentPostBeans);
        result.put("page", page);
        result.put("hasNext", depItems.getTotalCount() > page * count);

        return result;
    }


    /**
     * Convenience overload that resolves the current user's post controller and delegates.
     */
    public List<DepartmentPostBean> searchDepPositions(String currentUserId, String keyword) throws Exception {
        PostController controller = ControllerFactory.getInstance().getPostController(currentUserId);
        return searchDepPositions(currentUserId, controller, keyword);
    }

    /**
     * 搜索部门或者岗位
     *
     * @param currentUserId  当前用户
     * @param postController postController
     * @param keyword        关键字
     */
    public List<DepartmentPostBean> searchDepPositions(String currentUserId, PostController postController, String keyword) throws Exception {
        // An empty keyword returns an empty list without querying the controller.
        if (StringUtils.isEmpty(keyword)) {
            return new ArrayList<>();
        }

        DepItem[] depPosts = postController.searchDepRoles(currentUserId, keyword);
        return depItem2DepartmentPostTreeNodeBean(depPosts);
    }

    /**
     * Loads the user's whole department and post tree as a flat array and converts it with the
     * tree-node mapper.
     */
    public List<DepartmentPostBean> getDepartmentPostTree(String currentUserId) throws Exception {
        DepItem[] depPosts = ControllerFactory.getInstance().getPostController(currentUserId).getDepartmentPostTree(currentUserId);
        return this.depItem2DepartmentPostTreeNodeBean(depPosts);
    }


    /**
     * Uses SuperPostController.KEY with a null user and needId false, so the beans carry only
     * display text and no ids.
     */
    public List<DepartmentPostBean> getDepartmentPostNameList() throws Exception {
        return depItem2DepartmentPostListNodeBean(SuperPostController.KEY.getDepartmentPostTree(null), false);
    }

    /**
     * Same rename flow as the three-argument overload, but the description is left untouched. The
     * log entry adds the localized post label and the old name as extra text.
     */
    public void updatePosition(String postId, String newPostName) throws Exception {
        //更新数据库中的岗位信息
        Post record = AuthorityContext.getInstance().getPostController().getById(postId);
        String oldPostName = record.getName();
        if (!ComparatorUtils.equals(newPostName, oldPostName)) {
            checkDuplicatedPost(newPostName);
        }
        record.name(newPostName);
        AuthorityContext.getInstance().getPostController().update(record);
        //记录日志
        MetricRegistry.getMetric().submit(
                OperateMessage.build("Dec-Module-User_Manager", "Dec-Post", newPostName, "Dec-Log_Update",
                        InterProviderFactory.getProvider().getLocText("Fine-Dec_Post") + "："
                                + oldPostName)
        );
    }

    /**
     * Counts posts with an empty query condition, so no restriction is applied.
     */
    public long getPostNums() throws Exception {
        return AuthorityContext.getInstance().getPostController().getPostCount(QueryFactory.create());
    }

    private boolean hasChildInDepPostList(DepItem[] depPostItems, String departmentId) {
        for (DepItem depPostItem : depPostItems) {
            if (ComparatorUtils.equals(depPostItem.getParentId(), departmentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 部门岗位switch的treeList转DepartmentPostTreeNodeBean树状结构
     */
    private List<DepartmentPostBean> depItem2DepartmentPostTreeNodeBean(DepItem[] depPosts) throws Exception {
        DepartmentPostBean departmentPostBean;
        List<DepartmentPostBean> departmentBeanList = new ArrayList<>();
        // Parent ids are collected in a first pass so that isParent does not depend on item order.
        // For example, with items D1 (parent empty) and P1 (parent D1), D1 becomes a root child
        // with isParent true.
        Set<String> depItemParentIds = new HashSet<>();
        for (DepItem depItem : depPosts) {
            depItemParentIds.add(depItem.getParentId());
        }
        for (DepItem depPost : depPosts) {
            String id = depPost.getId();
            String pId = depPost.getParentId();
            if (depPost.isDepartment()) {
                String parentId = pId;
                if (StringUtils.isEmpty(parentId)) {
                    parentId = "decision-dep-root";
                }
                boolean isParent = depItemParentIds.contains(id);
                departmentPostBean = new DepartmentPostBean(id, isParent, isParent, parentId, StringUtils.EMPTY, depPost.getDepartment().getName());
                List<AuthorityDetail> authorityDetailList = depPost.getDepartment().getAuthorityDetailList();
                ControllerFactory.setDepartmentPrivilegeDetails(departmentPostBean, authorityDetailList);
            } else {
                departmentPostBean = new DepartmentPostBean(WebServiceUtils.createUniquePostId(pId, id), false, false, pId, StringUtils.EMPTY, depPost.getPost().getName());
            }
            departmentBeanList.add(departmentPostBean);
        }
        return departmentBeanList;
    }

    /**
     * 部门岗位switch的treeList转DepartmentPostBean List
     */
    private List<DepartmentPostBean> depItem2DepartmentPostListNodeBean(DepItem[] depPosts, boolean needId) throws Exception {
        List<DepartmentPostBean> departmentPostListNodeBeans = new ArrayList<>();
        for (DepItem depPost : depPosts) {
            String id = depPost.getId();
            String pId = depPost.getParentId();
            DepartmentPostBean departmentPostBean;
            if (depPost.isDepartment()) {
                String parentId = pId;
                // Only a department that has an id of its own is attached to the root sentinel
                // when its parent is empty.
                if (StringUtils.isEmpty(parentId) && StringUtils.isNotEmpty(id)) {
                    parentId = "decision-dep-root";
                }
                if (needId) {
                    departmentPostBean = new DepartmentPostBean(id, true, true, parentId, depPost.getDepartment().getName(), StringUtils.EMPTY);
                } else {
                    departmentPostBean = new DepartmentPostBean();
                    departmentPostBean.setIsParent(true);
                    departmentPostBean.setpText(depPost.getDepartment().getName());
                }
            } else {
                // Looks up each post's parent department separately. If no department is found,
                // the department name stays empty instead of failing.
                Department parentDep = AuthorityContext.getInstance().getDepartmentController().getById(depPost.getParentId());
                String departmentName = "";
                if (parentDep != null) {
                    departmentName = parentDep.getName();
                }
                if (needId) {
                    departmentPostBean = new DepartmentPostBean(id, false, false, pId, departmentName, depPost.getPost().getName());
                } else {
                    departmentPostBean = new DepartmentPostBean();
                    departmentPostBean.setpText(departmentName);
                    departmentPostBean.setText(depPost.getPost().getName());
                }
            }
            departmentPostListNodeBeans.add(departmentPostBean);
        }
        return departmentPostListNodeBeans;
    }

    /**
     * Produces "fullPath-postName" for the log entries.
     */
    private String getDepartmentPostName(String departmentId, String postName) throws Exception {
        String departmentFullName = DepartmentService.getInstance().getDepartmentFullPath(departmentId);
        return departmentFullName + "-" + postName;
    }

    /**
     * A live post with the same name throws DuplicatedNameException. A soft-deleted one is removed
     * for good, so the name becomes free for the caller's add or rename.
     */
    private void checkDuplicatedPost(String postName) throws Exception {
        Post sameNamePost = AuthorityContext.getInstance().getPostController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", postName)));
        if (sameNamePost != null) {
            if (!SyncUserType.KEY.isSoftDeleteRecord(sameNamePost)) {
                throw new DuplicatedNameException();
            }
            AuthorityContext.getInstance().getPostController().remove(sameNamePost.getId());
        }
    }
}
