// Stand-in for the product's collection client of a single node: maps and rate limiters kept in this JVM.
package com.fr.collections;

import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineMap;
import com.fr.collections.api.FineTokenLimiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Maps and rate limiters kept in this JVM, by name.
 */
final class LocalCollectionClient implements FineCollectionClient {

    private final Map<String, LocalMap<?, ?>> maps = new ConcurrentHashMap<String, LocalMap<?, ?>>();

    private final Map<String, LocalTokenLimiter> limiters = new ConcurrentHashMap<String, LocalTokenLimiter>();

    @Override
    @SuppressWarnings("unchecked")
    public <K, V> FineMap<K, V> getMap(String name) {
        return (FineMap<K, V>) maps.computeIfAbsent(name, k -> new LocalMap<Object, Object>());
    }

    @Override
    public FineTokenLimiter getTokenLimiter(String name) {
        return limiters.computeIfAbsent(name, k -> new LocalTokenLimiter());
    }

    private static final class LocalMap<K, V> implements FineMap<K, V> {
        private final Map<K, V> map = new ConcurrentHashMap<K, V>();

        @Override
        public V get(K key) {
            return key == null ? null : map.get(key);
        }

        @Override
        public V put(K key, V value) {
            if (value == null) {
                return map.remove(key);
            }
            return map.put(key, value);
        }

        @Override
        public V remove(K key) {
            return key == null ? null : map.remove(key);
        }
    }

    /**
     * Fixed-window token bucket: the tokens are refilled at the start of each period.
     */
    private static final class LocalTokenLimiter implements FineTokenLimiter {
        private int tokens = Integer.MAX_VALUE;
        private long periodNanos = TimeUnit.SECONDS.toNanos(1);
        private int left = Integer.MAX_VALUE;
        private long windowStart = System.nanoTime();

        @Override
        public synchronized void setLimiter(int tokens, long period, TimeUnit unit) {
            this.tokens = tokens;
            this.periodNanos = Math.max(1L, unit.toNanos(period));
            this.left = tokens;
            this.windowStart = System.nanoTime();
        }

        @Override
        public void acquire() throws InterruptedException {
            while (true) {
                long wait;
                synchronized (this) {
                    refill();
                    if (left > 0) {
                        left--;
                        return;
                    }
                    wait = windowStart + periodNanos - System.nanoTime();
                }
                TimeUnit.NANOSECONDS.sleep(Math.max(wait, 1000L));
            }
        }

        @Override
        public synchronized boolean tryAcquire() {
            refill();
            if (left > 0) {
                left--;
                return true;
            }
            return false;
        }

        private void refill() {
            long now = System.nanoTime();
            if (now - windowStart >= periodNanos) {
                long periods = (now - windowStart) / periodNanos;
                windowStart += periods * periodNanos;
                left = tokens;
            }
        }
    }
}
