/*
 * Defines an event type carrying a User, with a single constant, ADD.
 */
package com.fr.decision.webservice.v10.user.event;

import com.fr.decision.authority.data.User;
import com.fr.event.Event;

public enum AdminInitEvent implements Event<User>{
    ADD
}
