/*
 * Decrypts values sent from the front end. It uses the TransmissionDecryptProvider extensions when
 * any are registered, and otherwise AES with the configured front seed. The overloads narrow to
 * the three-argument form, with encryption and custom decryption both enabled by default.
 * defaultEncrypt is the AES counterpart used for the default path.
 */
package com.fr.decision.privilege;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.TransmissionDecryptProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.stable.StringUtils;

import java.util.Set;

/**
 * 兼容自定义解密方式
 */
public class TransmissionTool {

    /**
     * 解密
     *
     * @param encryptionInfo 加密请求信息
     * @return 解密后的字段
     */
    public static String decrypt(String encryptionInfo) {
        return decrypt(true, encryptionInfo);
    }

    /**
     * 解密
     *
     * @param encrypted      信息是否已加密
     * @param encryptionInfo 加密请求信息
     * @return 解密后的字段
     */
    public static String decrypt(boolean encrypted, String encryptionInfo) {
        return decrypt(encrypted, true, encryptionInfo);
    }

    /**
     * 解密
     *
     * @param encrypted            信息是否已加密，未加密时原样返回
     * @param supportCustomEncrypt 是否支持自定义加密方式
     * @param encryptionInfo       加密请求信息
     * @return 解密后的字段
     */
    public static String decrypt(boolean encrypted, boolean supportCustomEncrypt, String encryptionInfo) {
        // Plain values pass through untouched, so callers can route both encrypted and unencrypted
        // input through this method.
        if (!encrypted) {
            return encryptionInfo;
        }

        if (!supportCustomEncrypt) {
            // This path ignores registered providers and skips the empty-input check below.
            return SecurityToolbox.aesDecrypt(encryptionInfo, SecurityConfig.getInstance().getFrontSeed());
        }

        // Null or empty input is returned as is, without calling any decryptor.
        if (StringUtils.isEmpty(encryptionInfo)) {
            return encryptionInfo;
        }

        String decryptionInfo = "";
        try {
            Set<TransmissionDecryptProvider> processors = ExtraDecisionClassManager.getInstance().getArray("TransmissionDecryptProvider");
            if (processors != null && !processors.isEmpty()) {
                // Each provider decrypts the original input, and the result of the last provider
                // iterated is the one returned.
                for (TransmissionDecryptProvider processor : processors) {
                    decryptionInfo = processor.decrypt(encryptionInfo);
                }
            } else {
                decryptionInfo = SecurityToolbox.aesDecrypt(encryptionInfo, SecurityConfig.getInstance().getFrontSeed());
            }
        } catch (Exception e) {
            // On any failure the error is logged, and the method returns the value held at that
            // point, which is "" if no decryptor finished.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return decryptionInfo;
    }

    public static String defaultEncrypt(String info) {
        // Uses the same front seed as the AES decryption paths, so values produced here decrypt
        // through decrypt when no provider is registered.
        return SecurityToolbox.aesEncrypt(info, SecurityConfig.getInstance().getFrontSeed());
    }
}
