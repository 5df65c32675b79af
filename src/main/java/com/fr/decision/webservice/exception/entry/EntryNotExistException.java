/*
 * Exception for a tree entry that does not exist, reporting error code 21300036.
 */
package com.fr.decision.webservice.exception.entry;

import com.fr.intelligence.IntelligenceLocalizedException;

/**
 * tree entry not exist exception
 */
public class EntryNotExistException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = 6903082632928921612L;

    private static final String LOCALE_KEY = "Dec-Entry_Not_Exist_Exception_Reminder_Tip";


    @Override
    public String errorCode() {
        return "21300036";
    }

    /**
     * Hands the locale key itself, not resolved text, to the single-argument super constructor.
     */
    public EntryNotExistException(){
        super(LOCALE_KEY);
    }

}
