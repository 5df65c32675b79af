// Stand-in for the product's core interface com.fr.intelli.record.scene.Metric: records messages (entities) and finds them again.
package com.fr.intelli.record.scene;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

/**
 * Records messages (entities of the classes added under {@link MetricKey#KEY}) and finds them again.
 */
public interface Metric {

    /**
     * Records the message; a failure is logged, not thrown, so the caller's work goes on.
     */
    void submit(Object message);

    <T> DataList<T> find(Class<T> type, QueryCondition condition) throws Exception;

    /**
     * Removes the recorded messages of every recorded class that meet the condition.
     */
    void clean(QueryCondition condition) throws Exception;
}
