/*
 * Binds the appearance module id and its locale key to the admin-or-view-authority check of the
 * base detector, through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class AppearanceConfigVisitDetector extends AbstractVisitDetector {

    public static final AppearanceConfigVisitDetector APPEARANCE_CONFIG = new AppearanceConfigVisitDetector();

    /**
     * The private constructor keeps APPEARANCE_CONFIG as the only instance.
     */
    private AppearanceConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-appearance";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Look_And_Feel";
    }
}
