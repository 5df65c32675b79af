// Stand-in for the product's core class com.fr.security.SecurityToolbox: AES and RSA helpers (JDK cryptography).
package com.fr.security;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

/**
 * <ul>
 * <li>aesEncrypt/aesDecrypt: AES/ECB/PKCS5Padding with a seed (the front-end seed: 16 characters, padded or cut
 * to 16 bytes), Base64 text, as the web pages encrypt passwords;</li>
 * <li>encrypt/decrypt of one text: secrets kept in configurations, AES-GCM with the server's storage key
 * (random IV in front), Base64 text;</li>
 * <li>encrypt/decrypt with an RSA key (PKCS#1 v1.5, in blocks), Base64 text; string2PublicKey reads an X.509
 * public key given in Base64.</li>
 * </ul>
 */
public class SecurityToolbox {

    private static final int AES_KEY_BYTES = 16;

    private static final int GCM_IV_BYTES = 12;

    private static final int GCM_TAG_BITS = 128;

    private static final int PKCS1_OVERHEAD = 11;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityToolbox() {
    }

    public static String aesEncrypt(String text, String seed) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, seedKey(seed));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed: " + e.getMessage(), e);
        }
    }

    public static String aesDecrypt(String text, String seed) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, seedKey(seed));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("AES decryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * Encrypts a secret to keep it in a configuration.
     */
    public static String encrypt(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] iv = new byte[GCM_IV_BYTES];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, storageKey(), new GCMParameterSpec(GCM_TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts a secret kept in a configuration; a value that was not encrypted by {@link #encrypt(String)}
     * (e.g. kept as plain text by an older version) is returned as it is.
     */
    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] all = Base64.getDecoder().decode(text);
            if (all.length <= GCM_IV_BYTES) {
                return text;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, storageKey(), new GCMParameterSpec(GCM_TAG_BITS, all, 0, GCM_IV_BYTES));
            return new String(cipher.doFinal(all, GCM_IV_BYTES, all.length - GCM_IV_BYTES), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return text;
        }
    }

    public static PublicKey string2PublicKey(String key) throws GeneralSecurityException {
        byte[] bytes = Base64.getDecoder().decode(key.replaceAll("\\s", ""));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    }

    public static String encrypt(String text, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(blocks(cipher, data, modulusBytes(key) - PKCS1_OVERHEAD));
    }

    public static String decrypt(String text, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(text.trim());
        return new String(blocks(cipher, data, modulusBytes(key)), StandardCharsets.UTF_8);
    }

    private static byte[] blocks(Cipher cipher, byte[] data, int block) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static int modulusBytes(Key key) {
        if (!(key instanceof RSAKey)) {
            throw new IllegalArgumentException("An RSA key is needed");
        }
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static SecretKeySpec seedKey(String seed) {
        byte[] bytes = Arrays.copyOf((seed == null ? "" : seed).getBytes(StandardCharsets.UTF_8), AES_KEY_BYTES);
        return new SecretKeySpec(bytes, "AES");
    }

    private static SecretKeySpec storageKey() {
        return new SecretKeySpec(SecurityConfig.getInstance().getStorageKey(), "AES");
    }
}
