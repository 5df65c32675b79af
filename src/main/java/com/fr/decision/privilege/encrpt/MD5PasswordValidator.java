package com.fr.decision.privilege.encrpt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密, 结果为32位小写十六进制字符串
 */
public class MD5PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        if (originText == null) {
            return null;
        }
        return DigestHelper.hex(DigestHelper.digest("MD5", originText.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 摘要计算
     */
    static class DigestHelper {
        private static final char[] HEX = "0123456789abcdef".toCharArray();

        static byte[] digest(String algorithm, byte[] input) {
            try {
                return MessageDigest.getInstance(algorithm).digest(input);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        static String hex(byte[] bytes) {
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
                chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
            }
            return new String(chars);
        }
    }
}
