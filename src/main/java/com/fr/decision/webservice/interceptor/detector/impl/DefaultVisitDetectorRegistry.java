/*
 * Builds a detector for any module id given at construction. That id serves both as the signal the
 * base class checks view authority on and as the locale key.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;
import com.fr.stable.StringUtils;

public class DefaultVisitDetectorRegistry extends AbstractVisitDetector {

    private String moduleId;

    public DefaultVisitDetectorRegistry(String moduleId) {
        // Empty ids are rejected at construction, so signal() never hands an empty id to the
        // privilege check.
        if (StringUtils.isEmpty(moduleId)) {
            throw new IllegalArgumentException("moduleId is empty");
        }
        this.moduleId = moduleId;
    }

    @Override
    public String signal() {
        return moduleId;
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return moduleId;
    }
}
