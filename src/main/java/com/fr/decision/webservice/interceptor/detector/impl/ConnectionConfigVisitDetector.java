/*
 * Binds the connection-management module id and its locale key to the base detector's privilege
 * check, through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class ConnectionConfigVisitDetector extends AbstractVisitDetector {

    public static final ConnectionConfigVisitDetector CONNECTION = new ConnectionConfigVisitDetector();

    /**
     * The private constructor keeps CONNECTION as the only instance.
     */
    private ConnectionConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-connection";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-System-Connection_List";
    }
}
