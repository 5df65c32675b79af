package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceLocalizedException;

/**
 * The name is already taken
 */
public class DuplicatedNameException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = -890571575555500892L;

    @Override
    public String errorCode() {
        return "21300005";
    }

    public DuplicatedNameException() {
        super("Dec-Error_Name_Exists");
    }

    public DuplicatedNameException(String localeKey) {
        super(localeKey);
    }
}
