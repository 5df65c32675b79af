/*
 * Exception for bad cluster redirect parameters; both constructors yield error code 41300001, but
 * only the no-arg one attaches a locale key.
 */
package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceLocalizedException;
import com.fr.locale.InterProviderFactory;

public class ClusterRedirectParametersException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = 3695777837288002778L;

    private static final String ERR_CODE = "41300001";

    /**
     * Resolved once when the class is initialised, so the no-arg message keeps the locale that was
     * active at that moment.
     */
    private static final String MSG = InterProviderFactory.getProvider().getLocText("Dec-Cluster_Redirect_Parameters_Error");


    public ClusterRedirectParametersException() {
        super(MSG, "Dec-Cluster_Redirect_Parameters_Error");
    }

    /**
     * Takes a caller-supplied message and passes no locale key.
     */
    public ClusterRedirectParametersException(String message) {
        super(message);
    }

    public String errorCode() {
        return ERR_CODE;
    }
}
