package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provide custom role CRUD.
 */
public class CustomRoleControllerImpl extends AbstractController<CustomRole> implements
        CustomRoleController  {

    /**
     * Construct controller of custom-role with given session, which should never be null.
     * @param session not null session that hold entity controllers
     */
    public CustomRoleControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * Find the custom-role-list by user, define in the query-condition.
     *
     * @param userId               user id
     * @param customRoleCondition  custom role query condition.
     * @return a filtered custom-role-list by user.
     * @throws Exception when data error.
     */
    @Override
    public List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception {
        // Get the relationship between user and customer-role.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList =
                getSession().getUserRoleMiddleDAO().find(
                        QueryFactory.create().addRestriction(
                                RestrictionFactory.eq("userId", userId)).addRestriction(
                                    RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                        ));
        // Map to the custom-role-id-set.
        Set<String> customRoleIdSet = CollectionUtil.mapToSet(
                userRoleMiddleEntityList, new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                }
        );
        // Get the custom-role-list
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(
                toCustomRoleEntityQueryCondition(customRoleCondition).addRestriction(
                        RestrictionFactory.in("id", customRoleIdSet)
                )
        );
        // Entity to custom-role
        List<CustomRole> resultList = CollectionUtil.map(
                customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                    public CustomRole convert(CustomRoleEntity item) throws Exception {
                        return EntityConvertUtil.toCustomRole(item);
                    }
                }
        );

        FineLoggerFactory.getLogger().debug(
                "Found {} custom roles by user (userId={},condition={})", resultList.size(), userId, customRoleCondition
        );
        return resultList;
    }

    /**
     * Find the custom-role-list by authority-entity, define in the query-condition.
     *
     * @param authorityId           authority id
     * @param customRoleCondition  custom role query condition
     * @return a custom-role-list by authority-entity.
     * @throws Exception when data error.
     */
    @Override
    public List<CustomRole> findByAuthority(String authorityId, QueryCondition customRoleCondition) throws Exception {
        return findByAuthority(authorityId, null, customRoleCondition);
    }

    /**
     * Find the custom-role-list by authority-entity, define in the query-condition.
     *
     * @param authorityId          authority id
     * @param customRoleCondition  custom role query condition
     * @param cls                  authority-entity class
     * @return a custom-role list by authority-entity
     * @throws Exception when data error.
     */
    @Override
    public List<CustomRole> findByAuthority(String authorityId, Class cls, QueryCondition customRoleCondition) throws Exception {
        List<CustomRole> resultList = new ArrayList<CustomRole>();

        // Only query the custom-role when an authority id is given.
        if (authorityId != null) {
            QueryCondition queryCondition = toCustomRoleEntityQueryCondition(customRoleCondition);

            Set<String> acceptRoleIds = new HashSet<String>();
            final Map<String, List<AuthorityDetail>> roleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(cls);
            calculationRoleAuthorityDetail(
                    authorityId, cls, authorityEntityType, RoleType.CUSTOM,
                    acceptRoleIds, new HashSet<>(), roleAuthorityDetailMap, new HashMap<>()
            );

            queryCondition.addRestriction(RestrictionFactory.in("id", acceptRoleIds));

            List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(queryCondition);

            resultList = CollectionUtil.map(
                    customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                        public CustomRole convert(CustomRoleEntity item) throws Exception {
                            return EntityConvertUtil.toCustomRole(
                                    item, roleAuthorityDetailMap.containsKey(item.getId()) ?
                                            roleAuthorityDetailMap.get(item.getId()) : new ArrayList<AuthorityDetail>()
                            );
                        }
                    }
            );
        }

        FineLoggerFactory.getLogger().debug(
                "Found {} custom roles by authority (authorityId={},condition={})",
                resultList.size(), authorityId, customRoleCondition
        );
        return resultList;
    }

    /**
     * Add a custom role to database.
     * If this custom role provide a id, use it to replace original id.
     *
     * @param record a custom role
     * @throws IllegalArgumentException when custom-role is null.
     * @throws Exception when data error.
     */
    @Override
    public void add(CustomRole record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("CustomRole could not be null");
        }
        // Generate and set a new id to the custom-role.
        if (!isValidString(record.getId())) {
            String id = UUIDUtil.generate();
            record.setId(id);
        }
        // Add alias.
        record.setAlias(AliasUtils.getAlias(record.getName()));

        getSession().getCustomRoleDAO().add(EntityConvertUtil.toCustomRoleEntity(record));

        FineLoggerFactory.getLogger().info("Added custom role {}", record);
    }

    /**
     * Get custom role by id, return null if not found.
     *
     * @param id  custom role id
     * @return custom-role define by given id, or null if not found.
     * @throws Exception when data error.
     */
    @Override
    public CustomRole getById(String id) throws Exception {
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().getById(id));
        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by id (id={})", id);
        }
        return role;
    }

    /**
     * Update custom role in database.
     *
     * @param record a custom role
     * @throws Exception when data error.
     */
    @Override
    public void update(CustomRole record) throws Exception {
        // Update alias.
        record.setAlias(AliasUtils.getAlias(record.getName()));

        getSession().getCustomRoleDAO().update(EntityConvertUtil.toCustomRoleEntity(record));

        FineLoggerFactory.getLogger().info("Updated custom role {}", record);
    }

    /**
     * Remove custom role by   custom role id.
     *
     * @param id  custom role id
     * @throws Exception when data error.
     */
    @Override
    public void remove(String id) throws Exception {
        // Remove all the related user - role relationship.
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("roleId", id)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                )
        );

        // Remove all the related authorities.
        getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("roleId", id)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                )
        );

        // Remove the custom role.
        getSession().getCustomRoleDAO().remove(id);
        FineLoggerFactory.getLogger().info("Removed custom role by id (id={})", id);
    }

    /**
     * Remove custom-role-list by query-condition.
     *
     * @param queryCondition custom-role query-condition
     * @throws Exception  when data error.
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        queryCondition = toCustomRoleEntityQueryCondition(queryCondition);

        SubQuery subQuery = createDistinctSubQuery("id", CustomRoleEntity.class, queryCondition.getRestriction());

        // Remove all the related user - custom-role relationship.
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.inQuery("roleId", subQuery)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                )
        );

        // Remove all the related authorities.
        getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.inQuery("roleId", subQuery)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                )
        );

        // Without any restriction, match all the custom roles.
        if (!queryCondition.isRestrictionValid()) {
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }

        // Remove the custom role.
        getSession().getCustomRoleDAO().remove(queryCondition);
        FineLoggerFactory.getLogger().info(
                "Removed custom role by query condition (condition={})", queryCondition
        );
    }

    /**
     * Find custom role list from database.
     *
     * @param queryCondition  query-condition
     * @return custom-role-list define in the query-condition.
     * @throws Exception when data error.
     */
    @Override
    public List<CustomRole> find(QueryCondition queryCondition) throws Exception {
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(
                toCustomRoleEntityQueryCondition(queryCondition)
        );
        List<CustomRole> resultList = CollectionUtil.map(
                customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                    public CustomRole convert(CustomRoleEntity item) {
                        return EntityConvertUtil.toCustomRole(item);
                    }
                }
        );

        FineLoggerFactory.getLogger().debug(
                "Found {} custom roles by query condition (condition={})", resultList.size(), queryCondition
        );
        return resultList;
    }

    /**
     * Find one record of custom-role by query-condition, return null if not found.
     *
     * @param queryCondition  custom-role  query-condition
     * @return custom-role defined in query-condition, or null if not found.
     * @throws Exception when data error.
     */
    @Override
    public CustomRole findOne(QueryCondition queryCondition) throws Exception {
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().findOne(
                toCustomRoleEntityQueryCondition(queryCondition)
        ));

        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by condition {}", queryCondition);
        }
        return role;
    }

    /**
     * Find custom role list in database with total count, this method is used for page search.
     *
     * @param queryCondition  query-condition
     * @return custom-role-list defined in the query-condition, in a page way, with total data count.
     * @throws Exception when data error.
     */
    @Override
    public DataList<CustomRole> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<CustomRoleEntity> customRoleEntityDataList = getSession().
                getCustomRoleDAO().findWithTotalCount(toCustomRoleEntityQueryCondition(queryCondition));

        List<CustomRole> resultList = CollectionUtil.map(
                customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                    public CustomRole convert(CustomRoleEntity item) {
                        return EntityConvertUtil.toCustomRole(item);
                    }
                }
        );

        FineLoggerFactory.getLogger().debug(
                "Found {} custom roles by query condition (condition={}) total count {}",
                resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount())
        ;
        return new DataList<CustomRole>().list(resultList).totalCount(customRoleEntityDataList.getTotalCount());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        List<CustomRoleEntity> entities = getSession().getCustomRoleDAO().find(condition);
        for (CustomRoleEntity entity : entities) {
            getSession().getCustomRoleDAO().update(entity.alias(AliasUtils.getAlias(entity.getName())));
        }

    }

    /**
     * Get the total count that match the query condition.
     *
     * @param queryCondition query condition
     * @return total count that match the query condition.
     * @throws Exception when data error.
     */
    @Override
    public long getCustomRoleCount(QueryCondition queryCondition) throws Exception {
        return getSession().getCustomRoleDAO().count(queryCondition);
    }


    /**
     * Convert query condition that use custom-role property-name to custom-role-entity property-name.
     *
     * @param queryCondition custom-role  query condition
     * @return convert result that use custom role entity property-name.
     */
    private QueryCondition toCustomRoleEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(
                EntityMapper.CUSTOM_ROLE_MAPPER.getMap()) : QueryFactory.create();
    }
}
