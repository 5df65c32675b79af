/*
 * Declares the LOGIN and LOGOUT events, each carrying a login/logout result object.
 */
package com.fr.decision.webservice.v10.login.event;

import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.event.Event;

public enum LogInOutEvent implements Event<LogInOutResultInfo> {
    LOGIN, LOGOUT
}
