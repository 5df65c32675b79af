// Stand-in for the product's core class com.fr.cluster.lock.ClusterLockFactory: hands out cluster locks by name (local locks on a single node).
package com.fr.cluster.lock;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;
import java.util.concurrent.locks.Condition;

/**
 * One reentrant lock per name, kept for the life of the server. Locks can be listed and, by an administrator,
 * released by force.
 */
public class ClusterLockFactory {

    private final Map<String, LocalLock> locks = new ConcurrentHashMap<String, LocalLock>();

    public ClusterLock get(String name) {
        return locks.computeIfAbsent(name, LocalLock::new);
    }

    public ClusterLock get(Class<?> type) {
        return get(type.getName());
    }

    /**
     * @return one line per lock: its name, whether it is held, by which thread, and how many threads wait
     */
    public String dump() {
        StringBuilder text = new StringBuilder();
        for (LocalLock lock : new TreeMap<String, LocalLock>(locks).values()) {
            text.append(lock.describe()).append('\n');
        }
        return text.toString();
    }

    /**
     * Releases every held lock, whoever holds it.
     */
    public void releaseLocks() {
        for (LocalLock lock : locks.values()) {
            lock.forceRelease();
        }
    }

    private static final class LocalLock implements ClusterLock {

        private final String name;

        private final Sync sync = new Sync();

        LocalLock(String name) {
            this.name = name;
        }

        @Override
        public void lock() {
            sync.acquire(1);
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            sync.acquireInterruptibly(1);
        }

        @Override
        public boolean tryLock() {
            return sync.tryAcquire(1);
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return sync.tryAcquireNanos(1, unit.toNanos(time));
        }

        @Override
        public void unlock() {
            sync.release(1);
        }

        @Override
        public Condition newCondition() {
            return sync.newCondition();
        }

        void forceRelease() {
            if (sync.getHoldCount() > 0) {
                sync.release(Sync.FORCE);
            }
        }

        String describe() {
            Thread owner = sync.owner();
            return name + (owner == null ? " free" : " held by " + owner.getName() + " (" + sync.getHoldCount() + ")")
                    + ", waiting " + sync.getQueueLength();
        }
    }

    private static final class Sync extends AbstractQueuedSynchronizer {

        private static final long serialVersionUID = 1L;

        static final int FORCE = -1;

        @Override
        protected boolean tryAcquire(int acquires) {
            Thread current = Thread.currentThread();
            int c = getState();
            if (c == 0) {
                if (compareAndSetState(0, acquires)) {
                    setExclusiveOwnerThread(current);
                    return true;
                }
            } else if (current == getExclusiveOwnerThread()) {
                setState(c + acquires);
                return true;
            }
            return false;
        }

        @Override
        protected boolean tryRelease(int releases) {
            if (releases == FORCE) {
                setExclusiveOwnerThread(null);
                setState(0);
                return true;
            }
            if (Thread.currentThread() != getExclusiveOwnerThread()) {
                throw new IllegalMonitorStateException();
            }
            int c = getState() - releases;
            if (c == 0) {
                setExclusiveOwnerThread(null);
            }
            setState(c);
            return c == 0;
        }

        @Override
        protected boolean isHeldExclusively() {
            return getExclusiveOwnerThread() == Thread.currentThread();
        }

        Condition newCondition() {
            return new ConditionObject();
        }

        Thread owner() {
            return getState() == 0 ? null : getExclusiveOwnerThread();
        }

        int getHoldCount() {
            return getState();
        }
    }
}
