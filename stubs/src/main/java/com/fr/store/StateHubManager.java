// Stand-in for the product's core class com.fr.store.StateHubManager: hands out the named state services over the state server's storage.
package com.fr.store;

/**
 * Holds the storage and the locks of the state server (set at start, e.g. to {@link com.fr.store.impl.MemoryStore}
 * and {@link com.fr.store.impl.MemoryLock}) and hands out the state service of a name.
 */
public class StateHubManager {

    private static volatile StateStorage storage;

    private static volatile StateLock lock;

    private StateHubManager() {
    }

    public static void setStorage(StateStorage storage) {
        StateHubManager.storage = storage;
    }

    public static void setLock(StateLock lock) {
        StateHubManager.lock = lock;
    }

    /**
     * @return the state service of the name, or null while no storage is set
     */
    public static StateHubService applyForService(String name) {
        StateStorage current = storage;
        return current == null ? null : new StateHubService(name, current, lock);
    }
}
