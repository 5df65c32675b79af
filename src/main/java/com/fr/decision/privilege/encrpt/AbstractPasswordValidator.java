/*
 * Base password validator whose two-argument encode drops the user name and passes only the
 * password to the one-argument encode.
 */
package com.fr.decision.privilege.encrpt;

public abstract class AbstractPasswordValidator implements PasswordValidator {

    @Override
    public String encode(String originText) {
        return null;
    }

    @Override
    public String encode(String originUserName, String originPassword) {
        return encode(originPassword);
    }
}
