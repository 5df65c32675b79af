package com.fr.decision.privilege.encrpt;

import com.fr.stable.CodeUtils;

/**
 * MD5加密, 结果为32位小写十六进制字符串
 */
public class MD5PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        if (originText == null) {
            return null;
        }
        return CodeUtils.md5Encode(originText, null, "MD5");
    }
}
