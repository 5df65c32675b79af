/*
 * Narrows the generic external type to GradeAuthority records stored by GradeAuthorityController,
 * for subclasses that differ only in role type. Each finder first passes the caller's query
 * condition through generateRoleQueryCondition. Subclasses implement that method by copying the
 * condition with cloneOriginQueryCondition and adding a role-type restriction. Each finder also
 * filters by the authority type from getAuthorityType, and the array-returning finders convert the
 * controller's list to an array.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;

import java.util.List;

/**
 * 七压两授的通用权限模型
 */
abstract class AbstractGradeAuthPrivilegeType extends AbstractExternalPrivilegeType<GradeAuthority> {

    /**
     * Called by each finder in this class before the query reaches the controller; the shown
     * subclasses return a copy with a roleType restriction added.
     */
    public abstract QueryCondition generateRoleQueryCondition(QueryCondition originQueryCondition);

    @Override
    public Class<GradeAuthority> externalClass() {
        return GradeAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return GradeAuthorityController.class;
    }

    /**
     * Fetches the same controller that externalAuthorityControllerClass names, typed as
     * GradeAuthorityController so the grade-specific finders are reachable.
     */
    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance()
                .getAuthorityController(GradeAuthorityController.class);
    }

    /**
     * Authority type that every finder filters on; it is protected, so a subclass can change it
     * for all finders at once.
     */
    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    @Override
    public GradeAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition queryCondition) throws Exception {
        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<GradeAuthority> gradeAuthorities = getAuthorityController()
                .findByDepartmentAndPost(
                        departmentId, postId,
                        getAuthorityType(), generateRoleQueryCondition(queryCondition));
        return gradeAuthorities.toArray(new GradeAuthority[0]);
    }

    @Override
    public GradeAuthority[] findByCustomRole(String roleId, QueryCondition queryCondition) throws Exception {
        List<GradeAuthority> gradeAuthorities = getAuthorityController().findByCustomRole(
                roleId, getAuthorityType(),
                generateRoleQueryCondition(queryCondition));
        return gradeAuthorities.toArray(new GradeAuthority[0]);
    }

    @Override
    public List<GradeAuthority> findByPost(String postId, QueryCondition queryCondition) throws Exception {
        // Goes through the base forwarding method with the role-narrowed condition, so post
        // lookups are filtered like the other finders.
        return super.findByPost(postId, generateRoleQueryCondition(queryCondition));
    }

    @Override
    public GradeAuthority[] findByUser(String userId, QueryCondition queryCondition) throws Exception {
        // Uses the controller's findByUserWithFakeAuthority rather than a plain user lookup;
        // results are still filtered by authority type and the role condition.
        List<GradeAuthority> gradeAuthorities = getAuthorityController()
                .findByUserWithFakeAuthority(userId, getAuthorityType(),
                        generateRoleQueryCondition(queryCondition));
        return gradeAuthorities.toArray(new GradeAuthority[0]);
    }

    /**
     * 复制原查询条件的跳过、数量、排序和过滤条件
     *
     * @param originQueryCondition 原查询条件
     * @return 复制后的查询条件
     */
    QueryCondition cloneOriginQueryCondition(QueryCondition originQueryCondition) {
        // Starts from a fresh condition, so the role restriction that subclasses add lands on the
        // copy and not on the caller's object. For example, an origin with skip 20 and count 10
        // yields a copy that reads the same page.
        QueryCondition qc = QueryFactory.create()
                .skip(originQueryCondition.getSkip())
                .count(originQueryCondition.getCount());
        for (SortItem item : originQueryCondition.getSortList()) {
            qc.addSort(item.getColumnName(), item.isDesc());
        }
        // Copies the children of the origin's top-level restriction one by one, rather than the
        // top-level restriction itself. This line dereferences getRestriction directly, so the
        // origin must carry a restriction.
        for (Restriction restriction : originQueryCondition.getRestriction().getChildRestrictions()) {
            qc.addRestriction(restriction);
        }
        return qc;
    }
}
