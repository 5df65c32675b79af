package com.fr.decision.privilege.encrpt;

import com.fr.stable.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * SHA-256加密, 以用户名作盐, 结果为64位小写十六进制字符串
 */
public class SHA256PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        return encode(StringUtils.EMPTY, originText);
    }

    @Override
    public String encode(String originUserName, String originPassword) {
        if (originPassword == null) {
            return null;
        }
        String salt = originUserName == null ? StringUtils.EMPTY : originUserName;
        byte[] digest = MD5PasswordValidator.DigestHelper.digest("SHA-256", (originPassword + salt).getBytes(StandardCharsets.UTF_8));
        return MD5PasswordValidator.DigestHelper.hex(digest);
    }
}
