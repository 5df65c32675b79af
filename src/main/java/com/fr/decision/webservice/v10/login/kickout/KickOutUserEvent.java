package com.fr.decision.webservice.v10.login.kickout;

import com.fr.event.Event;

/**
 * 踢出用户的事件，参数里给出要踢出的用户名、原因和终端
 */
public enum KickOutUserEvent implements Event<KickOutConfig> {
    KickOutUser
}
