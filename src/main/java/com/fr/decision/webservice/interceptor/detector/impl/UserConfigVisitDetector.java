/*
 * Binds the user-management module id and its locale key to the base detector's privilege check,
 * through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class UserConfigVisitDetector extends AbstractVisitDetector {

    public static final UserConfigVisitDetector USER_CONFIG = new UserConfigVisitDetector();

    /**
     * The private constructor keeps USER_CONFIG as the only instance.
     */
    private UserConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-user";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-User_Manager";
    }
}
