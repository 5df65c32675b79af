/*
 * Binds the maintenance module id and its locale key to the base detector's
 * admin-or-view-authority check, through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class IntelligentOperationConfigVisitDetector extends AbstractVisitDetector {

    public static final IntelligentOperationConfigVisitDetector INTELLIGENT = new IntelligentOperationConfigVisitDetector();

    /**
     * The private constructor keeps INTELLIGENT as the only instance.
     */
    private IntelligentOperationConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-maintenance";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-System_Monitor";
    }
}
