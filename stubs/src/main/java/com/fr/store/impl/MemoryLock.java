// Stand-in for the product's core class com.fr.store.impl.MemoryLock: the state server's named locks in this server's memory.
package com.fr.store.impl;

import com.fr.store.StateLock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MemoryLock implements StateLock {

    private final Map<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

    @Override
    public Lock getLock(String name) {
        return locks.computeIfAbsent(name, k -> new ReentrantLock());
    }
}
