// Stand-in for the product's core class com.fr.security.JwtUtils: makes and checks signed JWTs (hands on to jjwt).
package com.fr.security;

import com.fr.cert.token.Claims;
import com.fr.cert.token.SignatureAlgorithm;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;

import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;

/**
 * JWTs signed with HMAC-SHA256. The default key is the server's own secret kept in {@link SecurityConfig};
 * a given key is used as its UTF-8 bytes (a key shorter than 256 bits is first hashed with SHA-256).
 * A token carries its subject, an optional description claim and further claims, and expires.
 */
public class JwtUtils {

    /**
     * Validity of a token made without a time: 30 minutes.
     */
    private static final long DEFAULT_TIMEOUT = 30L * 60 * 1000;

    private static final int MIN_KEY_BYTES = 32;

    private JwtUtils() {
    }

    public static String createDefaultJWT(String subject) {
        return createDefaultJWT(subject, (String) null, DEFAULT_TIMEOUT);
    }

    public static String createDefaultJWT(String subject, long timeout) {
        return createDefaultJWT(subject, (String) null, timeout);
    }

    public static String createDefaultJWT(String subject, String description) {
        return createDefaultJWT(subject, description, DEFAULT_TIMEOUT);
    }

    public static String createDefaultJWT(String subject, String description, long timeout) {
        Date now = new Date();
        return build(null, subject, now, new Date(now.getTime() + timeout), description, null, SignatureAlgorithm.HS256, defaultKey());
    }

    /**
     * @param claims further claims the token carries
     */
    public static String createDefaultJWT(String subject, Map<String, Object> claims, long timeout) {
        Date now = new Date();
        return build(null, subject, now, new Date(now.getTime() + timeout), null, claims, SignatureAlgorithm.HS256, defaultKey());
    }

    public static String createJWT(String id, String subject, Date issuedAt, Date expiration, String description,
                                   SignatureAlgorithm algorithm, String key) {
        return build(id, subject, issuedAt, expiration, description, null, algorithm, key(key, algorithm));
    }

    /**
     * @return the claims of a token signed with the server's key
     * @throws io.jsonwebtoken.JwtException when the token is malformed, forged or expired
     */
    public static Claims parseJWT(String token) {
        return parse(token, defaultKey());
    }

    /**
     * @return the claims of a token signed with the given key
     * @throws io.jsonwebtoken.JwtException when the token is malformed, forged or expired
     */
    public static Claims parseJWT(String token, String key) {
        return parse(token, key(key, SignatureAlgorithm.HS256));
    }

    /**
     * @return true when the token is signed with the server's key and has not expired
     */
    public static boolean checkJWTExpired(String token) {
        return valid(token, defaultKey());
    }

    /**
     * @return true when the token is signed with the given key and has not expired
     */
    public static boolean checkJWTExpired(String token, String key) {
        return valid(token, key(key, SignatureAlgorithm.HS256));
    }

    private static boolean valid(String token, Key key) {
        if (token == null || token.length() == 0) {
            return false;
        }
        try {
            parse(token, key);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String build(String id, String subject, Date issuedAt, Date expiration, String description,
                                Map<String, Object> claims, SignatureAlgorithm algorithm, Key key) {
        JwtBuilder builder = Jwts.builder();
        if (claims != null) {
            builder.addClaims(claims);
        }
        if (id != null && id.length() > 0) {
            builder.setId(id);
        }
        builder.setSubject(subject).setIssuedAt(issuedAt).setExpiration(expiration);
        if (description != null && description.length() > 0) {
            builder.claim(Claims.DESCRIPTION, description);
        }
        return builder.signWith(key, io.jsonwebtoken.SignatureAlgorithm.forName(algorithm.name())).compact();
    }

    private static Claims parse(String token, Key key) {
        final io.jsonwebtoken.Claims body = Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(token).getBody();
        return new Claims() {
            @Override
            public String getSubject() {
                return body.getSubject();
            }

            @Override
            public String getDescription() {
                Object description = body.get(DESCRIPTION);
                return description == null ? null : description.toString();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> T get(String name) {
                return (T) body.get(name);
            }
        };
    }

    private static Key defaultKey() {
        return new SecretKeySpec(SecurityConfig.getInstance().getJwtKey(), "HmacSHA256");
    }

    private static Key key(String key, SignatureAlgorithm algorithm) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("A JWT signing key is needed");
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length < MIN_KEY_BYTES) {
            try {
                bytes = MessageDigest.getInstance("SHA-256").digest(bytes);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return new SecretKeySpec(bytes, io.jsonwebtoken.SignatureAlgorithm.forName(algorithm.name()).getJcaName());
    }
}
