/*
 * Session-timeout error for a session deleted by an administrator. It returns fixed values: its
 * own reason key, the shared Dec-Session_End_Solution solution key and error code 12400006.
 */
package com.fr.decision.system.session;

import com.fr.web.session.TimeoutSessionException;

public class TimeoutAdminDeleteSessionException extends TimeoutSessionException {

    private static final long serialVersionUID = 1377078016613509548L;

    @Override
    public String errorReason() {
        return "Dec-Admin_Delete_Session";
    }

    @Override
    public String errorSolution() {
        return "Dec-Session_End_Solution";
    }

    @Override
    public String errorCode() {
        return "12400006";
    }
}
