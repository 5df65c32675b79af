/*
 * Session-timeout error for an ordinary session expiry. It returns fixed values: its reason key,
 * the shared Dec-Session_End_Solution solution key and error code 12400007.
 */
package com.fr.decision.system.session;

import com.fr.web.session.TimeoutSessionException;

public class TimeoutDefaultSessionException extends TimeoutSessionException {

    private static final long serialVersionUID = -1495979478466880189L;

    @Override
    public String errorReason() {
        return "Dec-Session_Timeout";
    }

    @Override
    public String errorSolution() {
        return "Dec-Session_End_Solution";
    }

    @Override
    public String errorCode() {
        return "12400007";
    }
}
