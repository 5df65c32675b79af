// Stand-in for the product's core enum com.fr.web.session.TimeoutSessionType: why a session is no longer there.
package com.fr.web.session;

public enum TimeoutSessionType {
    /** it timed out */
    DEFAULT,
    /** an administrator deleted it */
    ADMIN_DELETE,
    /** it was released to free memory */
    INTELLI_RELEASE,
    /** its life cycle ended */
    LIFECYCLE_END
}
