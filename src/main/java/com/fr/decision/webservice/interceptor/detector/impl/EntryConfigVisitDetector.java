/*
 * Guards the directory-management module with an extra gate before the base check. A non-admin is
 * refused outright when the authorize configuration has edit-report authority turned off.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;
import com.fr.decision.webservice.v10.user.UserService;

public class EntryConfigVisitDetector extends AbstractVisitDetector {

    public static final EntryConfigVisitDetector ENTRY_CONFIG = new EntryConfigVisitDetector();

    private EntryConfigVisitDetector() {
    }

    @Override
    public String signal() {
        return "decision-management-directory";
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return "Dec-Module-Report_Manager";
    }

    @Override
    public boolean permit(String userId) throws Exception {
        // Admins pass this gate whatever the setting, and the base check then returns true for
        // them. For other users, an enabled setting only lets them reach the license,
        // grade-authority and view-authority checks.
        if (!UserService.getInstance().isAdmin(userId) && !FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority()) {
            return false;
        }
        return super.permit(userId);
    }
}
