// Stand-in for the product's core class com.fr.security.SecurityConfig: the server's secrets (front-end seed, signing and storage keys).
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Secrets made at random once and kept: the seed the web pages encrypt passwords with (AES), the key JWTs
 * are signed with, and the key stored secrets are encrypted with.
 */
public class SecurityConfig extends DefaultConfiguration {

    private static final int SEED_LENGTH = 16;

    private static final int KEY_BYTES = 32;

    private static final String SEED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile SecurityConfig instance;

    private Conf<String> frontSeed = Holders.simple("");

    private Conf<String> jwtKey = Holders.simple("");

    private Conf<String> storageKey = Holders.simple("");

    public static SecurityConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(SecurityConfig.class);
        }
        return instance;
    }

    /**
     * Makes the front-end seed when there is none yet.
     */
    public synchronized void initFrontSeed() {
        if (isEmpty(frontSeed.get())) {
            StringBuilder seed = new StringBuilder();
            for (int i = 0; i < SEED_LENGTH; i++) {
                seed.append(SEED_CHARS.charAt(RANDOM.nextInt(SEED_CHARS.length())));
            }
            frontSeed.set(seed.toString());
        }
    }

    public String getFrontSeed() {
        if (isEmpty(frontSeed.get())) {
            initFrontSeed();
        }
        return frontSeed.get();
    }

    synchronized byte[] getJwtKey() {
        return key(jwtKey);
    }

    synchronized byte[] getStorageKey() {
        return key(storageKey);
    }

    private static byte[] key(Conf<String> holder) {
        if (isEmpty(holder.get())) {
            byte[] bytes = new byte[KEY_BYTES];
            RANDOM.nextBytes(bytes);
            holder.set(Base64.getEncoder().encodeToString(bytes));
        }
        return Base64.getDecoder().decode(holder.get());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
