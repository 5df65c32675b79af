// Stand-in for the product's core class com.fr.web.session.TimeoutSessionRecorder: remembers why sessions were closed.
package com.fr.web.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Remembers the sessions closed by an administrator or released to free memory, so that a later request for
 * one can be told why it is gone. The daily job forgets records older than a day.
 */
public class TimeoutSessionRecorder {

    private static final long KEEP = TimeUnit.DAYS.toMillis(1);

    private static final Map<String, Record> RECORDS = new ConcurrentHashMap<String, Record>();

    private TimeoutSessionRecorder() {
    }

    public static void addAdminDeleteSession(String sessionID) {
        add(sessionID, TimeoutSessionType.ADMIN_DELETE);
    }

    public static void addIntelliReleaseSession(String sessionID) {
        add(sessionID, TimeoutSessionType.INTELLI_RELEASE);
    }

    /**
     * @return whether the session was released to free memory
     */
    public static boolean isReleased(String sessionID) {
        Record record = sessionID == null ? null : RECORDS.get(sessionID);
        return record != null && record.type == TimeoutSessionType.INTELLI_RELEASE;
    }

    /**
     * @return why the session was closed; DEFAULT when nothing is recorded
     */
    public static TimeoutSessionType getType(String sessionID) {
        Record record = sessionID == null ? null : RECORDS.get(sessionID);
        return record == null ? TimeoutSessionType.DEFAULT : record.type;
    }

    /**
     * Forgets the records older than a day.
     */
    public static void removeTimeoutSessionOnTime() {
        long limit = System.currentTimeMillis() - KEEP;
        RECORDS.values().removeIf(record -> record.time < limit);
    }

    private static void add(String sessionID, TimeoutSessionType type) {
        if (sessionID != null) {
            RECORDS.put(sessionID, new Record(type, System.currentTimeMillis()));
        }
    }

    private static final class Record {

        final TimeoutSessionType type;
        final long time;

        Record(TimeoutSessionType type, long time) {
            this.type = type;
            this.time = time;
        }
    }
}
