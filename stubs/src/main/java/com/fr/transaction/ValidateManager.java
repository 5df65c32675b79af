// Stand-in for the product's core class com.fr.transaction.ValidateManager: tells registered listeners of committed configuration changes.
package com.fr.transaction;

import com.fr.config.Configuration;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.ConfigCallBack;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners and callbacks of configuration changes and tells them after a change is committed.
 */
public class ValidateManager {

    private final CopyOnWriteArrayList<ConfigChangeListener> listeners = new CopyOnWriteArrayList<ConfigChangeListener>();
    private final CopyOnWriteArrayList<ConfigCallBack> callBacks = new CopyOnWriteArrayList<ConfigCallBack>();

    public void registerListener(ConfigChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void registerCallBack(ConfigCallBack callBack) {
        callBacks.addIfAbsent(callBack);
    }

    /**
     * Tells the listeners that accept a changed configuration class, and the callbacks that accept it the values
     * set on its checked holders (when there are any).
     */
    public void fireChanged(Map<Class<? extends Configuration>, Map<CheckedKey, Object>> changes) {
        for (Map.Entry<Class<? extends Configuration>, Map<CheckedKey, Object>> entry : changes.entrySet()) {
            for (ConfigChangeListener listener : listeners) {
                try {
                    if (listener.accept(entry.getKey())) {
                        listener.change();
                    }
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            if (entry.getValue().isEmpty()) {
                continue;
            }
            for (ConfigCallBack callBack : callBacks) {
                try {
                    if (callBack.accept(entry.getKey())) {
                        callBack.change(entry.getValue());
                    }
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
