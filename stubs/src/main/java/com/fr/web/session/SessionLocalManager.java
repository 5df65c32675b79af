// Stand-in for the product's core class com.fr.web.session.SessionLocalManager: the session the current thread works for.
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;
import com.fr.web.core.SessionPoolManager;

import javax.servlet.http.HttpServletRequest;

/**
 * The session of the current thread: the one named by the "sessionID" parameter of the request the thread
 * handles.
 */
public class SessionLocalManager {

    private SessionLocalManager() {
    }

    /**
     * @return the session of the current thread, or null
     */
    public static SessionProvider getSession() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            String sessionID = request.getParameter("sessionID");
            if (sessionID != null) {
                return SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
            }
        }
        return null;
    }
}
