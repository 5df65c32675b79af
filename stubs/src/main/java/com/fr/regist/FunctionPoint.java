// Stand-in for the product's core interface com.fr.regist.FunctionPoint: a function of the product that a licence grants.
package com.fr.regist;

/**
 * A function of the product that a licence grants.
 */
public interface FunctionPoint {

    /**
     * @return whether the registered licence grants this function
     */
    boolean isSupport();

    /**
     * @return the locale key of the function's name
     */
    String getLocaleKey();

    /**
     * @return the number that marks the function in a licence
     */
    int getMarker();
}
