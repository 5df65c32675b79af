// Stand-in for the product's core class com.fr.store.StateHubService: a named map of the state server, with aliases and expiry.
package com.fr.store;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * The values of one name space of the state server. A value may be found by its key and also by its aliases
 * (e.g. the user it belongs to), and may expire after a time in milliseconds.
 */
public class StateHubService {

    private final String name;

    private final StateStorage storage;

    private final StateLock lock;

    StateHubService(String name, StateStorage storage, StateLock lock) {
        this.name = name;
        this.storage = storage;
        this.lock = lock;
    }

    public Object get(String key) {
        return storage.get(name, key);
    }

    public void put(String key, Object value) {
        put(key, value, new String[0], 0);
    }

    public void put(String key, Object value, long expireMillis) {
        put(key, value, new String[0], expireMillis);
    }

    public void put(String key, Object value, String[] aliases) {
        put(key, value, aliases, 0);
    }

    public <T> void put(String key, T value, Converter<T> converter) {
        put(key, value, converter, 0);
    }

    public <T> void put(String key, T value, Converter<T> converter, long expireMillis) {
        put(key, value, converter == null ? new String[0] : converter.createAlias(value), expireMillis);
    }

    private void put(String key, Object value, String[] aliases, long expireMillis) {
        Lock spaceLock = lock == null ? null : lock.getLock(name);
        if (spaceLock != null) {
            spaceLock.lock();
        }
        try {
            storage.put(name, key, value, aliases, expireMillis);
        } finally {
            if (spaceLock != null) {
                spaceLock.unlock();
            }
        }
    }

    public void delete(String key) {
        storage.delete(name, key);
    }

    /**
     * Deletes every value kept under the alias.
     */
    public void deleteAlias(String alias) {
        storage.deleteAlias(name, alias);
    }

    /**
     * @return the values kept under the alias
     */
    public List<Object> getAlias(String alias) {
        return storage.getAlias(name, alias);
    }

    /**
     * @return the keys of the values kept under the alias
     */
    public Set<String> keysOfSameAlias(String alias) {
        return storage.keysOfSameAlias(name, alias);
    }

    /**
     * @return the aliases the value of the key is kept under
     */
    public Set<String> aliasesOfKey(String key) {
        return storage.aliasesOfKey(name, key);
    }

    public Map<String, Object> getAllEntries() {
        return storage.getAllEntries(name);
    }

    public void clearAll() {
        storage.clearAll(name);
    }
}
