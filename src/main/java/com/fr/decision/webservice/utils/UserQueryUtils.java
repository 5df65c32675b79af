/*
 * Builds user query conditions for keyword searches. Each one starts from
 * UserSourceFactory.createValidUserCondition, which hides disabled synced users. The keyword is
 * tested against the userName/userAlias and realName/realAlias pairs, and PerfectMatch supplies
 * the exact or loose restrictions. The excluded variant keeps loose matches that are not exact,
 * the ignore variant keeps all loose matches, and the page variants add skip and count.
 */
package com.fr.decision.webservice.utils;

import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class UserQueryUtils {

    /**
     * Keeps users whose user name or real name equals the keyword exactly. Unlike the methods
     * below, it has no empty-keyword check and adds no sort.
     */
    public static QueryCondition getUserConditionOnlyPerfectMatch(String keyword, QueryCondition queryCondition) {
        QueryCondition query = UserSourceFactory.getInstance().createValidUserCondition(queryCondition);
        return query.addRestriction(RestrictionFactory.or(
                PerfectMatch.ONLY.genereate("userName", "userAlias", keyword),
                PerfectMatch.ONLY.genereate("realName", "realAlias", keyword)));


    }

    /**
     * 获取用户完全无法匹配的查询条件<br> 排序字段为realAlias和id
     */
    public static QueryCondition getUserConditionExcludedPerfectMatch(String keyword, QueryCondition queryCondition) {
        QueryCondition query = UserSourceFactory.getInstance().createValidUserCondition(queryCondition)
                .addSort("realAlias").addSort("id");
        // An empty keyword returns the sorted valid-user condition with no keyword restriction, so
        // every valid user matches.
        if (StringUtils.isEmpty(keyword)) {
            return query;
        }
        // This excludes an exact match on either name pair. The loose-match restriction added with
        // it then requires at least one pair to contain a like match.
        Restriction excluded = RestrictionFactory.not(RestrictionFactory.or(
                PerfectMatch.ONLY.genereate("userName", "userAlias", keyword),
                PerfectMatch.ONLY.genereate("realName", "realAlias", keyword)));
        Restriction ignore = RestrictionFactory.or(
                PerfectMatch.IGNORE.genereate("userName", "userAlias", keyword),
                PerfectMatch.IGNORE.genereate("realName", "realAlias", keyword));
        return query.addRestriction(excluded).addRestriction(ignore);
    }

    public static QueryCondition getUserPageConditionExcludedPerfectMatch(int pageNum, int pageSize, String keyword, QueryCondition queryCondition) {
        QueryCondition query = UserQueryUtils.getUserConditionExcludedPerfectMatch(keyword, queryCondition);
        // Pages start at 1: pageNum 3 with pageSize 20 skips 40 rows and takes 20. A zero or
        // negative value for either leaves the condition unpaged.
        if (pageNum > 0 && pageSize > 0) {
            query.skip((pageNum - 1) * pageSize).count(pageSize);
        }
        return query;
    }

    public static QueryCondition getUserPageConditionIgnorePerfectMatch(int pageNum, int pageSize, String keyword, QueryCondition queryCondition) {
        QueryCondition query = UserSourceFactory.getInstance().createValidUserCondition(queryCondition)
                .addSort("realAlias").addSort("id");
        // A non-empty keyword adds only the loose match, so exact matches stay in the result,
        // unlike in getUserPageConditionExcludedPerfectMatch.
        if(StringUtils.isNotEmpty(keyword)){
            query.addRestriction(RestrictionFactory.or(
                    PerfectMatch.IGNORE.genereate("userName", "userAlias", keyword),
                    PerfectMatch.IGNORE.genereate("realName", "realAlias", keyword)));
        }
        if (pageNum > 0 && pageSize > 0) {
            query.skip((pageNum - 1) * pageSize).count(pageSize);
        }
        return query;
    }
}
