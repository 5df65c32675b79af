/*
 * Single Before event whose payload is the incoming HTTP servlet request.
 */
package com.fr.decision.webservice.v10.login.event;

import com.fr.event.Event;

import javax.servlet.http.HttpServletRequest;

public enum DecisionInitEvent implements Event<HttpServletRequest> {
    Before
}
