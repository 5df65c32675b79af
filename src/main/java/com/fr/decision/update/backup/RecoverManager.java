/*
 * Runs backup or recover over a static list of registered Recover objects in registration order.
 * It stops at the first one that returns false or throws; an exception is logged and also gives
 * false. With nothing registered, both methods return true. The list is static and shared by all
 * callers.
 */
package com.fr.decision.update.backup;

import com.fr.decision.update.exception.UpdateException;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 与各个产品线结合进行管理
 */
public class RecoverManager implements Recover {

    private static final Recover INSTANCE = new RecoverManager();

    private static final List<Recover> recovers = new ArrayList<>();

    private RecoverManager() {

    }

    public static Recover getInstance() {
        return INSTANCE;
    }

    /**
     * null is ignored. Duplicates are kept, so a Recover registered twice runs twice.
     */
    public static void register(Recover recover) {
        if (recover != null) {
            RecoverManager.recovers.add(recover);
        }
    }

    /**
     * After clear, backup and recover do nothing and return true until something is registered
     * again.
     */
    public static void clear() {
        RecoverManager.recovers.clear();
    }

    @Override
    public boolean recover() {
        try {
            for (Recover recover : RecoverManager.recovers) {
                if (!recover.recover()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e){
            FineLoggerFactory.getLogger().error("recover in RecoverManager failed");
        }
        return false;
    }

    @Override
    public boolean backup() {
        try {
            for (Recover recover : RecoverManager.recovers) {
                if (!recover.backup()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e){
            UpdateException exception = new UpdateException(e.getMessage() + "backup in RecoverManager failed");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
        }
        return false;
    }
}
