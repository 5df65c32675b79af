// Stand-in for the product's core class com.fr.base.Base64EncoderDecoder: checks for Base64 text.
package com.fr.base;

/**
 * Checks for Base64 text.
 */
public class Base64EncoderDecoder {

    private Base64EncoderDecoder() {
    }

    /**
     * Whether every byte is of the Base64 alphabet (letters, digits, '+', '/', '=') or white
     * space; true for an empty array.
     */
    public static boolean isArrayByteBase64(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        for (byte b : bytes) {
            boolean ok = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/' || b == '=' || b == ' ' || b == '\r' || b == '\n' || b == '\t';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
