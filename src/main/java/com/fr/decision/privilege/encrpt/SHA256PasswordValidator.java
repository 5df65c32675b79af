package com.fr.decision.privilege.encrpt;

import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;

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
        return CodeUtils.md5Encode(originPassword, originUserName, "SHA-256");
    }
}
