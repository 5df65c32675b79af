package com.fr.decision.webservice.exception.entry;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The entry cannot be removed
 */
public class EntryNotRemovableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1959996072309829917L;

    @Override
    public String errorCode() {
        return "21300029";
    }

    public EntryNotRemovableException() {
        super("Entry not removable!");
    }
}
