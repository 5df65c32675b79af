/*
 * Exception thrown when the LDAP system account password cannot be decrypted; it has a fixed
 * message and error code 21300077.
 */
package com.fr.decision.webservice.exception.config;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @Description: ldap账号秘钥解密异常
 */
public class LdapSystemPwdDecryptException extends IntelligenceRuntimeException {


    private static final long serialVersionUID = -3854410245791721126L;

    @Override
    public String errorCode() {
        return "21300077";
    }

    public LdapSystemPwdDecryptException() {
        super("Ldap authorization system password decrypt exception ");
    }
}
