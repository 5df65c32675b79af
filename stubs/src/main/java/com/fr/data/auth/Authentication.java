// Stand-in for the product's core class com.fr.data.auth.Authentication: the authentication of a data connection.
package com.fr.data.auth;

import java.io.Serializable;

/**
 * The authentication of a data connection beyond its user and password; this base kind adds none.
 */
public class Authentication implements Serializable {

    private static final long serialVersionUID = 1L;

    public AuthenticationType type() {
        return AuthenticationType.NONE;
    }
}
