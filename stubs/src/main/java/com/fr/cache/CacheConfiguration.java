// Stand-in for the product's core class com.fr.cache.CacheConfiguration: the settings of a data cache (size, eviction, idle and live time).
package com.fr.cache;

import java.util.Locale;

/**
 * Settings of a data cache: how many elements it keeps in memory, which it evicts first when
 * full (LRU, LFU or FIFO), and how many seconds an element may stay idle or alive
 * (0 = without limit).
 */
public class CacheConfiguration {

    private int maxElementsInMemory = 10000;
    private String memoryStoreEvictionPolicy = "LRU";
    private long timeToIdleSeconds = 0;
    private long timeToLiveSeconds = 0;

    public CacheConfiguration() {
    }

    public int getMaxElementsInMemory() {
        return maxElementsInMemory;
    }

    public void setMaxElementsInMemory(int maxElementsInMemory) {
        if (maxElementsInMemory < 0) {
            throw new IllegalArgumentException("maxElementsInMemory should not be negative");
        }
        this.maxElementsInMemory = maxElementsInMemory;
    }

    public String getMemoryStoreEvictionPolicy() {
        return memoryStoreEvictionPolicy;
    }

    public void setMemoryStoreEvictionPolicy(String policy) {
        String value = policy == null ? "" : policy.trim().toUpperCase(Locale.ROOT);
        if (!"LRU".equals(value) && !"LFU".equals(value) && !"FIFO".equals(value)) {
            throw new IllegalArgumentException("Unknown eviction policy " + policy);
        }
        this.memoryStoreEvictionPolicy = value;
    }

    public long getTimeToIdleSeconds() {
        return timeToIdleSeconds;
    }

    public void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds = Math.max(0, timeToIdleSeconds);
    }

    public long getTimeToLiveSeconds() {
        return timeToLiveSeconds;
    }

    public void setTimeToLiveSeconds(long timeToLiveSeconds) {
        this.timeToLiveSeconds = Math.max(0, timeToLiveSeconds);
    }
}
