/*
 * Binds the map-management module id and its locale key to the base detector's privilege check,
 * through one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class MapEditVisitDetector extends AbstractVisitDetector {

    public static final MapEditVisitDetector MAP_EDIT = new MapEditVisitDetector();

    /**
     * The private constructor keeps MAP_EDIT as the only instance.
     */
    private MapEditVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-map";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Management_Map";
    }
}
