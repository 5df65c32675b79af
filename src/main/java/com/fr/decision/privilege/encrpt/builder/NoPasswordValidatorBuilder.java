/*
 * Builder for validator type code 0; build ignores its class name argument and returns a new
 * NoPasswordValidator on every call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.NoPasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;

public class NoPasswordValidatorBuilder implements PasswordValidatorBuilder {

    @Override
    public int acceptType() {
        return 0;
    }

    @Override
    public PasswordValidator build(String className) {
        return new NoPasswordValidator();
    }
}
