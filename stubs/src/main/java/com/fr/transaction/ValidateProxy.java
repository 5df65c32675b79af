// Stand-in for the product's core class com.fr.transaction.ValidateProxy: gives the manager of configuration change listeners.
package com.fr.transaction;

/**
 * Gives the {@link ValidateManager} where listeners of committed configuration changes are registered.
 */
public class ValidateProxy {

    private static final ValidateProxy INSTANCE = new ValidateProxy();

    private final ValidateManager validateManager = new ValidateManager();

    private ValidateProxy() {
    }

    public static ValidateProxy getInstance() {
        return INSTANCE;
    }

    public ValidateManager getValidateManager() {
        return validateManager;
    }
}
