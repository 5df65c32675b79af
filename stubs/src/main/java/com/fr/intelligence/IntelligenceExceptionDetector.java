// Stand-in for the product's core interface com.fr.intelligence.IntelligenceExceptionDetector: an exception that carries an error code.
package com.fr.intelligence;

/**
 * An exception that carries the error code the web layer hands to the client.
 */
public interface IntelligenceExceptionDetector {

    /**
     * @return the error code of this exception
     */
    String errorCode();
}
