// Stand-in for the product's core class com.fr.web.core.SessionPoolManager: the live sessions of the server, by id.
package com.fr.web.core;

import com.fr.stable.Filter;
import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live sessions. Whatever opens a session (the engine that shows a template) adds it with
 * {@link #addSessionIDInfor(SessionProvider)}; closing one takes it out and counts it in
 * {@link AllHistoryAndLiveSession}.
 */
public class SessionPoolManager {

    private static final Map<String, SessionProvider> POOL = new ConcurrentHashMap<String, SessionProvider>();

    private SessionPoolManager() {
    }

    /**
     * Adds a session that was opened.
     *
     * @return its id
     */
    public static String addSessionIDInfor(SessionProvider session) {
        String id = session.getSessionID();
        if (POOL.put(id, session) == null) {
            AllHistoryAndLiveSession.getInstance().opened(session);
        }
        return id;
    }

    /**
     * @return the live session of the id when it is of the type, else null
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        SessionProvider session = sessionID == null ? null : POOL.get(sessionID);
        return type.isInstance(session) ? type.cast(session) : null;
    }

    /**
     * @return the live sessions of the type
     */
    public static <T> List<T> getAllSession(Class<T> type) {
        List<T> sessions = new ArrayList<T>();
        for (SessionProvider session : POOL.values()) {
            if (type.isInstance(session)) {
                sessions.add(type.cast(session));
            }
        }
        return sessions;
    }

    public static void closeSession(String sessionID) {
        SessionProvider session = sessionID == null ? null : POOL.remove(sessionID);
        if (session != null) {
            AllHistoryAndLiveSession.getInstance().closed(session);
        }
    }

    /**
     * Closes every live session the filter accepts.
     */
    public static void closeSessionsInCondition(Filter<SessionProvider> filter) {
        for (SessionProvider session : new ArrayList<SessionProvider>(POOL.values())) {
            if (filter.accept(session)) {
                closeSession(session.getSessionID());
            }
        }
    }
}
