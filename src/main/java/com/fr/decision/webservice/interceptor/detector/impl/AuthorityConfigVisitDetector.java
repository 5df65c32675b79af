/*
 * Binds the authority-management module id and its locale key to the base detector's privilege
 * check, through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class AuthorityConfigVisitDetector extends AbstractVisitDetector {

    public static final AuthorityConfigVisitDetector AUTHORITY_CONFIG = new AuthorityConfigVisitDetector();

    /**
     * The private constructor keeps AUTHORITY_CONFIG as the only instance.
     */
    private AuthorityConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-authority";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Privilege_Manager";
    }
}
