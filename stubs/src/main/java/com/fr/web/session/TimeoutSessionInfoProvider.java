// Stand-in for the product's core class com.fr.web.session.TimeoutSessionInfoProvider: the reminder telling why a session is gone.
package com.fr.web.session;

/**
 * Where a module registers the reminder that tells a request why its session is gone. Nothing in this
 * project asks for that answer (the engine that shows templates is not part of it), so the reminder is
 * not kept.
 */
public class TimeoutSessionInfoProvider {

    private TimeoutSessionInfoProvider() {
    }

    public static void setTimeoutSessionInfoReminder(TimeoutSessionInfoReminder timeoutSessionInfoReminder) {
        // nothing here asks the reminder
    }
}
