/*
 * Exception raised when too many LDAP logins occur, telling the user to retry later, with error
 * code 21300048.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

public class LdapTooManyLoginException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 6330244496720090896L;

    @Override
    public String errorCode() {
        return "21300048";
    }

    public LdapTooManyLoginException() {
        super("Too many logins,Please try again later!");
    }
}
