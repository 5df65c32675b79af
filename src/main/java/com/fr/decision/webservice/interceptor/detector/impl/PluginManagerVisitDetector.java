/*
 * Binds the plugin module id and its locale key to the base detector's privilege check, through
 * one shared instance.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

public class PluginManagerVisitDetector extends AbstractVisitDetector {

    public static final PluginManagerVisitDetector PLUGIN_MANAGE = new PluginManagerVisitDetector();

    /**
     * The private constructor keeps PLUGIN_MANAGE as the only instance.
     */
    private PluginManagerVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-plugin";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Plugin_Operate";
    }
}
