/*
 * Base passport whose checkTicket always returns false unless a subclass overrides it.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.utils.FacadeKey;
import com.fr.decision.authorize.Passport;

public abstract class AbstractPassport extends FacadeKey implements Passport {

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        return false;
    }
}
