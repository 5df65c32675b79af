/*
 * Binds the register module id and its locale key to the base detector's privilege check, through
 * one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class RegisterConfigVisitDetector extends AbstractVisitDetector {

    public static final RegisterConfigVisitDetector REGISTER_CONFIG = new RegisterConfigVisitDetector();

    /**
     * The private constructor keeps REGISTER_CONFIG as the only instance.
     */
    private RegisterConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-register";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Simple_Register";
    }
}
