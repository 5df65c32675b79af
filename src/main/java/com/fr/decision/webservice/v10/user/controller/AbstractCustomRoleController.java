/*
 * Base for custom-role queries that always go through the valid-user-source condition and leave
 * out the super-user custom role. Subclasses narrow results per user through
 * filterCustomCondition, and a null result means no roles are visible. The paged search puts exact
 * name or alias matches at the head of page 1. They are followed by the normal paged results,
 * which are requested with EXCLUDED matching.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.utils.PerfectMatch;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractCustomRoleController extends AbstractServiceController implements CustomRoleController {

    /**
     * Returning null makes both getCustomRoles and getAllCustomRoles return an empty result.
     */
    abstract protected QueryCondition filterCustomCondition(String userId, QueryCondition cond) throws Exception;

    @Override
    public DataList<CustomRole> getCustomRoles(String userId, int page, int count, String key, OperationType... creationTypes) throws Exception {
        // Here the subclass filter is applied to a fresh condition and the user-source restriction
        // is added afterwards; getAllCustomRoles does it in the opposite order.
        QueryCondition queryCondition = filterCustomCondition(userId, QueryFactory.create());
        if (queryCondition == null) {
            return new DataList<CustomRole>().list(new ArrayList<>()).totalCount(0);
        }
        if (ArrayUtils.isNotEmpty(creationTypes)) {
            queryCondition.addRestriction(RestrictionFactory.in("creationType", new HashSet<>(Arrays.asList(creationTypes))));
        }
        Restriction basicRestriction = getUserSourceCondition(queryCondition).getRestriction();

        List<CustomRole> customRoles = new ArrayList<>();
        // Only on page 1 with a non-empty key are the exact matches fetched unpaged and prepended.
        // The total count returned comes from the paged query alone.
        if (page == 1 && StringUtils.isNotEmpty(key)) {
            customRoles = AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.and(basicRestriction, PerfectMatch.ONLY.genereate("name", "alias", key))));
        }

        // Asks for EXCLUDED matching, the counterpart of the ONLY match used above.
        queryCondition = getDefaultPageSortCondition(page, count, key, PerfectMatch.EXCLUDED, queryCondition);
        DataList<CustomRole> customRoleDataList = AuthorityContext.getInstance().getCustomRoleController().findWithTotalCount(queryCondition);
        customRoles.addAll(customRoleDataList.getList());
        customRoleDataList.setList(customRoles);
        return customRoleDataList;
    }

    @Override
    public CustomRole[] getAllCustomRoles(String userId, String key) throws Exception {
        QueryCondition queryCondition = getUserSourceCondition(QueryFactory.create());
        if (StringUtils.isNotEmpty(key)) {
            queryCondition.addRestriction(getDefaultSearchRestriction(key, PerfectMatch.IGNORE));
        }
        queryCondition = filterCustomCondition(userId, queryCondition);
        if (queryCondition == null) {
            return new CustomRole[0];
        }
        List<CustomRole> roleList = AuthorityContext.getInstance().getCustomRoleController().find(queryCondition);
        return roleList.toArray(new CustomRole[0]);
    }

    @Override
    public QueryCondition getUserSourceCondition(QueryCondition condition) {
        return UserSourceFactory.getInstance().createValidUserCondition(condition)
                .addRestriction(RestrictionFactory.neq("id", "super-user-custom-role"));
    }
}
