package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * A formula cannot be parsed
 */
public class FormulaParseException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1568366255669380108L;

    @Override
    public String errorCode() {
        return "21300028";
    }

    public FormulaParseException() {
        super("Formula parse error!");
    }
}
