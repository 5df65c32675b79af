// Stand-in for the product's core enum com.fr.cert.token.SignatureAlgorithm: the algorithms JWTs are signed with.
package com.fr.cert.token;

/**
 * Signature algorithms of JWTs, by their JWA names (signing hands on to jjwt).
 */
public enum SignatureAlgorithm {
    /** HMAC with SHA-256 */
    HS256
}
