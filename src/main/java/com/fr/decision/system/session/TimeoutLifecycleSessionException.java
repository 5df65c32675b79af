/*
 * Session-timeout error for a session whose lifecycle has ended. Unlike the other timeout errors,
 * it has its own solution key, and it reports error code 12400005.
 */
package com.fr.decision.system.session;

import com.fr.web.session.TimeoutSessionException;

public class TimeoutLifecycleSessionException extends TimeoutSessionException {

    private static final long serialVersionUID = 7180175834236598689L;

    @Override
    public String errorReason() {
        return "Dec-Session_Lifecycle_End";
    }

    @Override
    public String errorSolution() {
        return "Dec-Session_Lifecycle_End_Solution";
    }

    @Override
    public String errorCode() {
        return "12400005";
    }
}
