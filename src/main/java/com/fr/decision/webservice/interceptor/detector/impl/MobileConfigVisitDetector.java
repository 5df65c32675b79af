/*
 * Binds the mobile module id and its locale key to the base detector's privilege check, through
 * one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class MobileConfigVisitDetector extends AbstractVisitDetector {

    public static final MobileConfigVisitDetector MOBILE_CONFIG = new MobileConfigVisitDetector();

    /**
     * The private constructor keeps MOBILE_CONFIG as the only instance.
     */
    private MobileConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-mobile";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Mobile-Mobile_Dev_Binding";
    }
}
