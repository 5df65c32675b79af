/*
 * Carries the input for a kick-out: the user names to act on, the exception to report for them,
 * and an optional terminal handler.
 */
package com.fr.decision.webservice.v10.login.kickout;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.intelligence.IntelligenceRuntimeException;

public class KickOutConfig {

    /**
     * Holds the varargs array as passed; a call with no names gives a zero-length array, not null.
     */
    private String[] userNames;

    private IntelligenceRuntimeException exception;

    /**
     * Stays null unless the three-argument constructor or the setter supplies a handler.
     */
    private TerminalHandler terminal = null;

    /**
     * Leaves the terminal null.
     */
    public KickOutConfig(IntelligenceRuntimeException exception, String... userNames) {
        this.userNames = userNames;
        this.exception = exception;
    }

    public KickOutConfig(IntelligenceRuntimeException exception, TerminalHandler terminal, String... userNames) {
        this.userNames = userNames;
        this.exception = exception;
        this.terminal = terminal;
    }

    public String[] getUserNames() {
        return userNames;
    }

    public void setUserNames(String[] userNames) {
        this.userNames = userNames;
    }

    public IntelligenceRuntimeException getException() {
        return exception;
    }

    public void setException(IntelligenceRuntimeException exception) {
        this.exception = exception;
    }

    public TerminalHandler getTerminal() {
        return terminal;
    }

    public void setTerminal(TerminalHandler terminal) {
        this.terminal = terminal;
    }
}
