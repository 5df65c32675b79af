// Stand-in for the product's core interface com.fr.web.session.TimeoutSessionInfoReminder: gives the exception to answer for a session gone for a reason.
package com.fr.web.session;

public interface TimeoutSessionInfoReminder {

    TimeoutSessionException getErrorTextByType(TimeoutSessionType type);
}
