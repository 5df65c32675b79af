/*
 * Binds the system-settings module id and its locale key to the base detector's privilege check,
 * through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class ServerConfigVisitDetector extends AbstractVisitDetector {

    public static final ServerConfigVisitDetector SYSTEM_CONFIG = new ServerConfigVisitDetector();

    /**
     * The private constructor keeps SYSTEM_CONFIG as the only instance.
     */
    private ServerConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-system";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Server_Setting";
    }
}
