/*
 * Runs the subclass check and reports failures: isAvailable calls doCheck, and when it returns
 * false or throws a CheckerException, submits a focus point to the metric from getMetric before
 * returning false.
 */
package com.fr.decision.deployment.checker;

import com.fr.decision.deployment.Checker;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.intelli.record.scene.Metric;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractChecker<T> implements Checker<T> {

    @Override
    public boolean isAvailable() {
        boolean result = true;
        CheckerException e = null;
        try {
            result = doCheck();
        } catch (CheckerException error) {
            // A thrown CheckerException counts as unavailable; its type and cause message label
            // the submitted point, while a plain false from doCheck submits an empty type and an
            // empty map.
            result = false;
            e = error;
        }
        if (!result) {
            Map<String, String> map = new HashMap<>();
            Type type = null;
            if (e != null) {
                map.put("cause", e.getCause().getMessage());
                type = e.getType();
            }
            try {
                getMetric().submit(FocusPoint.create("FR-F3001", type == null ? "" : type.getName(), Original.EMBED, map));
            } catch (Exception error) {
                FineLoggerFactory.getLogger().error(error.getMessage(), error);
            }
        }
        return result;
    }


    protected abstract boolean doCheck() throws CheckerException;

    /**
     * Overridable source of the metric; by default the registry's shared one.
     */
    protected Metric getMetric() {
        return MetricRegistry.getMetric();
    }
}
