// Stand-in for the product's core class com.fr.transaction.Configurations: commits changes to configurations as one unit.
package com.fr.transaction;

import com.fr.config.Configuration;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.ConfPersistence;
import com.fr.log.FineLoggerFactory;

import java.util.Map;

/**
 * Runs a {@link Worker} as one unit: the settings it changes are stored in the platform database together when it
 * ends, then the registered listeners and callbacks are told. When the worker throws, or storing fails, every
 * setting it changed goes back to its stored value. An update inside another joins the outer one.
 */
public class Configurations {

    private Configurations() {
    }

    /**
     * @return true when the changes were committed, false when the worker failed or they could not be stored
     */
    public static boolean update(Worker worker) {
        ConfPersistence.begin();
        boolean success = false;
        try {
            worker.run();
            success = true;
        } catch (RuntimeException | Error e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        Map<Class<? extends Configuration>, Map<CheckedKey, Object>> changes;
        try {
            changes = ConfPersistence.end(success, success ? worker.targets() : null);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Configuration change can't be stored: " + e.getMessage(), e);
            return false;
        }
        if (changes != null) {
            ValidateProxy.getInstance().getValidateManager().fireChanged(changes);
        }
        return success;
    }
}
