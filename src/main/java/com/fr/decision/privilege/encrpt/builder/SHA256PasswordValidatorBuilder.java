/*
 * Builder for validator type code -1; build ignores its class name argument and returns a new
 * SHA256PasswordValidator on every call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.SHA256PasswordValidator;

public class SHA256PasswordValidatorBuilder implements PasswordValidatorBuilder {

    @Override
    public int acceptType() {
        return -1;
    }

    @Override
    public PasswordValidator build(String className) {
        return new SHA256PasswordValidator();
    }
}
