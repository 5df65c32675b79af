// Stand-in for the product's core class com.fr.web.session.TimeoutSessionInfoProvider: the reminder telling why a session is gone.
package com.fr.web.session;

/**
 * Holds the reminder a module registers; {@link #getTimeoutSessionException(String)} gives the exception to
 * answer a request for a session that is gone.
 */
public class TimeoutSessionInfoProvider {

    private static volatile TimeoutSessionInfoReminder reminder;

    private TimeoutSessionInfoProvider() {
    }

    public static void setTimeoutSessionInfoReminder(TimeoutSessionInfoReminder timeoutSessionInfoReminder) {
        reminder = timeoutSessionInfoReminder;
    }

    /**
     * @return the exception for the session, by the reason recorded in {@link TimeoutSessionRecorder}
     * (DEFAULT when none), or null while no reminder is registered
     */
    public static TimeoutSessionException getTimeoutSessionException(String sessionID) {
        TimeoutSessionInfoReminder current = reminder;
        return current == null ? null : current.getErrorTextByType(TimeoutSessionRecorder.getType(sessionID));
    }
}
