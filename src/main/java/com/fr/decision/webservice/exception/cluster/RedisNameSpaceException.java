/*
 * Exception for a Redis name space problem in cluster setups; both constructors report error code
 * 22200008.
 */
package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceLocalizedException;

public class RedisNameSpaceException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = -28445231550896680L;
    private static final String LOCALE_KEY = "Dec-Cluster_Redis_Name_Space_Error";


    /**
     * Passes the locale key string through the single-argument super constructor, the same one the
     * message constructor uses.
     */
    public RedisNameSpaceException(){
        super(LOCALE_KEY);
    }

    public RedisNameSpaceException(String message){
        super(message);
    }

    @Override
    public String errorCode() {
        return "22200008";
    }
}
