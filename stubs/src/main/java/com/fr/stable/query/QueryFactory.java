// Stand-in for the product's core class com.fr.stable.query.QueryFactory: makes empty query conditions.
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;

/**
 * Makes query conditions.
 */
public class QueryFactory {

    private QueryFactory() {
    }

    /**
     * A condition with no restriction, no order and no page limit.
     */
    public static QueryCondition create() {
        return new QueryConditionImpl();
    }
}
