package com.fr.decision.authority.controller;

import com.fr.data.impl.Connection;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A connection authority controller.
 * This class implements a data controller that provide possible connection authority data as inner object.
 * It also provide methods below:
 * <ul>
 *     <li>{@linkplain #clearCustomExternalAuthority(String) clearCustomExternalAuthority} - remove custom external authority</li>
 *     <li>{@linkplain #clearDepExternalAuthority(String, String) clearDepExternalAuthority} - remove department external authority</li>
 *     <li>{@linkplain #clearUserExternalAuthority(String) clearUserExternalAuthority} - remove user external authority</li>
 * </ul>
 */
public class ConnectionAuthorityControllerImpl extends BaseExternalAuthorityController<ConnectionAuthority> {

    public static final int AUTH_TYPE = 2;

    /**
     * Construct controller of connection authority with given session, which should never be null.
     *
     * @param session not null session that hold entity controllers
     */
    public ConnectionAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    /**
     * Get the connection authority of id.
     * Both name and id of connection authority is same.
     *
     * @param id id of this authority, both name and id are same.
     * @return connection authority with specified id, or null if not found.
     * @throws Exception could not be throw in fact.
     */
    @Override
    public ConnectionAuthority getById(String id) throws Exception {
        if ("server-data-set".equals(id)) {
            return new ConnectionAuthority().connectionName("server-data-set");
        }

        Connection info = ConnectionConfig.getInstance().getConnection(id);
        if (info != null) {
            return new ConnectionAuthority().connectionName(id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find connection authority by id {}", id);
            return null;
        }
    }

    /**
     * Find all the connection authority by given query-condition.
     *
     * Note: query-condition only supported attribute: <b>id</b>, name and id of a connection authority is same.
     *
     * @param queryCondition query-condition
     * @return all the connection authority by given query-condition.
     * @throws Exception could not be throw in fact.
     */
    @Override
    public List<ConnectionAuthority> find(QueryCondition queryCondition) throws Exception {
        Set<String> filterIdList = (queryCondition == null || !queryCondition.isRestrictionValid()
                ? null : filterQueryCondition(queryCondition));

        List<ConnectionAuthority> connectionAuthorityList = new ArrayList<ConnectionAuthority>();
        if (filterIdList == null || filterIdList.contains("server-data-set")) {
            connectionAuthorityList.add(new ConnectionAuthority().connectionName("server-data-set"));
        }

        for (Map.Entry<String, Connection> entry : ConnectionConfig.getInstance().getConnections().entrySet()) {
            String connectionName = entry.getKey();

            if (filterIdList != null && !filterIdList.contains(connectionName)) {
                continue;
            }
            connectionAuthorityList.add(new ConnectionAuthority().connectionName(connectionName));
        }

        return connectionAuthorityList;
    }

    /**
     * Filter query condition.
     *
     * @param queryCondition query condition
     * @return filtered id list
     */
    private Set<String> filterQueryCondition(QueryCondition queryCondition) {
        // Build full id list.
        Set<String> filterIdList = new HashSet<String>();
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("id".equals(restriction.getColumnName())) {
                if (restriction.getType() == RestrictionType.IN) {
                    for (Object id : restriction.getColumnValues()) {
                        filterIdList.add(String.valueOf(id));
                    }
                }
                if (restriction.getType() == RestrictionType.EQ) {
                    filterIdList.add(String.valueOf((Object) restriction.getColumnValue()));
                }
            }
        }

        return filterIdList;
    }
}
