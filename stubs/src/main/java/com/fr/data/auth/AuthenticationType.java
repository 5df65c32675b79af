// Stand-in for the product's core enum com.fr.data.auth.AuthenticationType: how a data connection authenticates.
package com.fr.data.auth;

/**
 * How a data connection authenticates: with the user and password of the connection, or through Kerberos.
 */
public enum AuthenticationType {
    NONE,
    KERBEROS
}
