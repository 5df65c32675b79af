/*
 * Exception for unsupported functions, reporting error code 11100016; both constructors end in the
 * two-argument super call with a message and a locale key.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceLocalizedException;

public class FunctionNotSupportException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = -7094300221953025311L;

    public FunctionNotSupportException(String message, String localeKey) {
        super(message, localeKey);
    }

    /**
     * Delegates with default English text as the message and "Function unsupported" as the locale
     * key.
     */
    public FunctionNotSupportException() {
        this("Function unsupported!", "Function unsupported");
    }

    public String errorCode() {
        return "11100016";
    }
}
