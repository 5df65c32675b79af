/*
 * Shared query helpers that add a keyword search on the name and alias columns, paging and
 * sorting, and the valid-user-source filter to a QueryCondition.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.webservice.utils.PerfectMatch;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

/**
 * Base implementation.
 */
public abstract class AbstractServiceController {
    private static final String DEFAULT_COLUMN_NAME = "name";
    private static final String DEFAULT_COLUMN_ALIAS = "alias";

    public Restriction getDefaultSearchRestriction(String keyword, PerfectMatch perfectMatch) {
        return perfectMatch.genereate(DEFAULT_COLUMN_NAME, DEFAULT_COLUMN_ALIAS, keyword);
    }

    /**
     * Changes extraCondition in place and returns it.
     */
    public QueryCondition getDefaultPageSortCondition(int page, int count, String keyword, PerfectMatch perfectMatch, QueryCondition extraCondition) {
        if (StringUtils.isNotEmpty(keyword)) {
            extraCondition.addRestriction(getDefaultSearchRestriction(keyword, perfectMatch));
        }
        // Page 2 with count 10 skips 10 rows, and the long cast keeps the product out of int
        // range; a page or count of 0 leaves paging off.
        if (page > 0 && count > 0) {
            extraCondition.skip((long) (page - 1) * count).count(count);
        }
        // The sort by alias, then id, is added every time, with id breaking ties.
        extraCondition.addSort(DEFAULT_COLUMN_ALIAS).addSort("id");
        return extraCondition;
    }

    public QueryCondition getUserSourceCondition(QueryCondition extraCondition) {
        return UserSourceFactory.getInstance().createValidUserCondition(extraCondition);
    }
}
