/*
 * Serves the TimeoutSessionInfoReminder hook by looking up the exception registered for the given
 * timeout type in TimeoutSessionTipsProvider; a type that was never registered gives null.
 */
package com.fr.decision.system.session;

import com.fr.web.session.TimeoutSessionException;
import com.fr.web.session.TimeoutSessionInfoReminder;
import com.fr.web.session.TimeoutSessionType;

public class TimeoutSessionInfoReminderImpl implements TimeoutSessionInfoReminder {

    @Override
    public TimeoutSessionException getErrorTextByType(TimeoutSessionType timeoutSessionType) {
         return TimeoutSessionTipsProvider.getErrorTips(timeoutSessionType);
    }
}
