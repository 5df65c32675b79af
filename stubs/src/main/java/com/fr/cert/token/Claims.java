// Stand-in for the product's core interface com.fr.cert.token.Claims: the claims of a verified JWT.
package com.fr.cert.token;

/**
 * The claims of a JWT whose signature was checked.
 */
public interface Claims {

    /** name of the claim holding the description */
    String DESCRIPTION = "description";

    String getSubject();

    /**
     * @return the description claim, or null
     */
    String getDescription();

    /**
     * @return the value of the named claim, or null
     */
    <T> T get(String name);
}
