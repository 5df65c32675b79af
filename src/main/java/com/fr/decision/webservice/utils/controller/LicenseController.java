/*
 * Declares a license lifecycle: init, destroy, and a change notification.
 */
package com.fr.decision.webservice.utils.controller;

public interface LicenseController {

    void init();

    void destroy();

    void fireLicenseChanged();

}
