/*
 * Builds paged user queries with keyword matching and the valid-user-source filter, on top of the
 * shared helpers.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.webservice.utils.PerfectMatch;
import com.fr.decision.webservice.utils.UserQueryUtils;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

abstract class AbstractUserController extends AbstractServiceController implements UserController {

    /**
     * Paging is always applied, so page starts at 1: page 2 with count 10 skips 10 rows. A null
     * extraCondition is replaced by a new one.
     */
    QueryCondition getPageQueryCondition(int page, int count, String keyword, String searchBy, QueryCondition extraCondition) {
        extraCondition = extraCondition == null ? QueryFactory.create() : extraCondition;
        extraCondition.skip((page - 1) * count).count(count);
        if (StringUtils.isNotEmpty(keyword)) {
            // Without searchBy, the keyword is matched against user name/alias or real name/alias
            // using PerfectMatch.IGNORE; otherwise a LIKE runs on the column named by searchBy.
            if (StringUtils.isEmpty(searchBy)) {
                //按用户名或真实姓名匹配
                extraCondition.addRestriction(RestrictionFactory.or(
                        PerfectMatch.IGNORE.genereate("userName", "userAlias", keyword),
                        PerfectMatch.IGNORE.genereate("realName", "realAlias", keyword)));
            } else {
                extraCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.like(searchBy, keyword)));
            }
        }
        // The user-source filter is added last, after paging and the keyword.
        extraCondition = getUserSourceCondition(extraCondition);
        return extraCondition;
    }

    QueryCondition getGeneralPageCondition(int page, int count, String keyword) {
        return UserQueryUtils.getUserPageConditionIgnorePerfectMatch(page, count, keyword, QueryFactory.create());
    }

    /**
     * With no restrictions the condition is unrestricted; otherwise all restrictions are combined
     * with AND.
     */
    QueryCondition createCondition(Restriction... restrictions) {
        if (ArrayUtils.isEmpty(restrictions)) {
            return QueryFactory.create();
        }
        return QueryFactory.create().addRestriction(RestrictionFactory.and(restrictions));
    }
}
