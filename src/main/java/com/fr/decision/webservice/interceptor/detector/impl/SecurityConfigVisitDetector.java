/*
 * Binds the security-management module id and its locale key to the base detector's privilege
 * check, through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class SecurityConfigVisitDetector extends AbstractVisitDetector {

    public static final SecurityConfigVisitDetector SECURITY_MANAGE = new SecurityConfigVisitDetector();

    /**
     * The private constructor keeps SECURITY_MANAGE as the only instance.
     */
    private SecurityConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-security";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Security_Management";
    }

}
