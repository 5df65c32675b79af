/*
 * Installs in-memory storage and lock implementations into the state hub, and stop clears both.
 */
package com.fr.startup;

import com.fr.store.StateHubManager;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;

public class MockStateServer {
    public static void start() {
        StateHubManager.setStorage(new MemoryStore());
        StateHubManager.setLock(new MemoryLock());
    }

    public static void stop() {
        StateHubManager.setStorage(null);
        StateHubManager.setLock(null);
    }
}
