package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base X-Authority controller that provide most useful methods, including:
 * <pre>
 *     clearUserExternalAuthority
 *     clearCustomExternalAuthority
 *     clearDepExternalAuthority
 * </pre>
 *
 * Also theses unsupported methods:
 * <pre>
 *     getById
 *     add
 *     update
 *     remove
 *     remove(QueryCondition)
 *     findOne(QueryCondition)
 *     findWithTotalCount(QueryCondition)
 * </pre>
 *
 * @param <T> external authority type
 */
public abstract class BaseExternalAuthorityController<T extends BaseAuthority>
        extends BaseAuthorityController<T> implements DefaultExternalAuthorityController<T> {

    public BaseExternalAuthorityController(ControllerSession session) {
        super(session);
    }

    /**
     * Clear all the user external authority of this external authority (T) by user which id is {@code userId}.
     *
     * @param userId   id of the user.
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @Override
    public void clearUserExternalAuthority(String userId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
    }

    /**
     * Clear all the custom external authority of this external authority (T) by custom which id is {@code customId}.
     *
     * @param customId   id of the custom role.
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @Override
    public void clearCustomExternalAuthority(String customId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", customId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
    }

    /**
     * Clear all the department external authority of this external authority (T) by department which department id is {@code departmentId}
     * and position id is {@code postId}.
     *
     * @param departmentId   department id
     * @param postId         position id
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @Override
    public void clearDepExternalAuthority(String departmentId, String postId) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        String depRoleId = depRoleEntityList.get(0).getId();
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        SubQuery subQuery = subQueryAllChildIdsByDepRoleId(depRoleId, true);
        if (subQuery != null) {
            queryCondition.addRestriction(RestrictionFactory.inQuery("roleId", subQuery));
        } else {
            queryCondition.addRestriction(RestrictionFactory.eq("roleId", depRoleId));
        }
        getSession().getAuthorityDAO().remove(queryCondition);
    }

    @Override
    public T getById(String id) throws Exception {
        throw new IllegalAccessException("get not supported");
    }

    @Override
    public void add(T record) throws Exception {
        throw new IllegalAccessException("add not supported");
    }

    @Override
    public void update(T record) throws Exception {
        throw new IllegalAccessException("update not supported");
    }

    @Override
    public void remove(String id) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    @Override
    public T findOne(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("findOne not supported");
    }

    @Override
    public DataList<T> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("findWithTotalCount not supported");
    }

    /**
     * Filter external query condition.
     *
     * @param queryCondition query condition
     * @return filtered id list
     */
    Set<String> filterExternalQueryCondition(QueryCondition queryCondition) {

        // Build full id list.
        Set<String> innerIdList = null;
        String filterId = null;

        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("id".equals(restriction.getColumnName())) {
                if (restriction.getType() == RestrictionType.IN) {
                    innerIdList = new LinkedHashSet<String>();
                    for (Object id : restriction.getColumnValues()) {
                        innerIdList.add(String.valueOf(id));
                    }
                }
                if (restriction.getType() == RestrictionType.EQ) {
                    filterId = String.valueOf((Object) restriction.getColumnValue());
                }
            }
        }

        // Build filtered id list.
        if (StringUtils.isEmpty(filterId)) {
            return innerIdList;
        }

        Set<String> filterIdList = new LinkedHashSet<String>();
        if (innerIdList == null || innerIdList.contains(filterId)) {
            filterIdList.add(filterId);
        }

        return filterIdList;
    }
}
