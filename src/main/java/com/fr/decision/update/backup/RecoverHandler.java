/*
 * Chooses how backup and recover run. Locally they go through RecoverManager and its list of
 * registered Recover objects. Across a cluster, the nested Cluster ticket calls the local handler
 * on each member node by RPC. getInstance returns the cluster version only while approach has set
 * its recover proxy, and onLeft clears it again. The cluster loop visits member nodes one by one
 * and points each RPC call at one node with the target switcher. It stops at the first node that
 * fails, throws, or whose lock cannot be taken.
 */
package com.fr.decision.update.backup;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * 将恢复的时候集群当成一个抽象对象来做处理
 */
public class RecoverHandler implements Recover {
    private static final RecoverHandler recoverHandler = new RecoverHandler();
    private Recover recoverManager;


    /**
     * Registers RecoverForCommon with the manager when the static instance is built at class load,
     * so the list already holds it before backup or recover runs through this handler.
     */
    private RecoverHandler() {
        this.recoverManager = RecoverManager.getInstance();
        RecoverManager.register(new RecoverForCommon());
    }

    /**
     * The choice is made at the time of the call: a Recover fetched before the cluster proxy is
     * set stays local.
     */
    public static Recover getInstance() {
        //当该类不为 null 时，说明集群注入了该类
        if (Cluster.INSTANCE.recover != null) {
            return Cluster.INSTANCE;
        }
        return RecoverHandler.recoverHandler;
    }

    /**
     * Exposes Cluster as a ClusterTicket; its approach and onLeft set and clear the proxy that
     * getInstance checks.
     */
    public static ClusterTicket getClusterTicket() {
        return Cluster.INSTANCE;
    }

    @Override
    public boolean recover() {
        return this.recoverManager.recover();
    }

    @Override
    public boolean backup() {
        return this.recoverManager.backup();
    }

    /**
     * 为抽象的 RecoverHandler 添加了集群的开关和锁的释放功能
     */
    private static class Cluster implements ClusterTicket, ClusterLock, Recover {
        private static final Cluster INSTANCE = new Cluster();
        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();
        private static final int TIME_OUT = 30000;
        private Recover recover = null;

        private ReentrantLock lock = new ReentrantLock();

        @Override
        public boolean recover() {
            // Only nodes in Member state take part.
            List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });
            for (ClusterNode node : nodes) {
                // tryLock does not wait. If another backup or recover on this Cluster holds the
                // lock, the whole operation returns false instead of blocking. The lock is taken
                // and released for each node, not around the whole loop.
                if (tryLock()) {
                    try {
                        // The switcher picks the node the next proxy call goes to. It is set under
                        // the lock so that a concurrent call cannot redirect it before
                        // recover.recover() runs.
                        this.switcher.setTarget(node.getID());
                        if (!recover.recover()) {
                            FineLoggerFactory.getLogger().error("Cluster recover failed at " + node.getID());
                            // Nodes handled earlier in the loop keep their result; later nodes are
                            // not visited.
                            return false;
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        return false;
                    } finally {
                        lock.unlock();
                    }
                } else {
                    FineLoggerFactory.getLogger().error("Can not get lock in recover at " + node.getID());
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean backup() {
            // Same per-node flow as recover, calling backup on each member node.
            List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });
            for (ClusterNode node : nodes) {
                if (tryLock()) {
                    try {
                        this.switcher.setTarget(node.getID());
                        if (!recover.backup()) {
                            FineLoggerFactory.getLogger().error("Cluster backup failed at " + node.getID());
                            return false;
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        return false;
                    } finally {
                        lock.unlock();
                    }
                } else {
                    FineLoggerFactory.getLogger().error("Can not get lock in backup at " + node.getID());
                    return false;
                }
            }
            return true;
        }


        public void beforeJoin() {

        }

        public void approach(ClusterToolKit clusterToolKit) {
            // The proxy wraps the local RecoverHandler, so each remote call runs RecoverManager on
            // the node that this.switcher selects, with TIME_OUT as the call timeout.
            this.recover = (Recover) clusterToolKit.getRPCProxyFactory().newBuilder(recoverHandler).
                    setCustomInvokeStrategy(this.switcher).setTimeout(TIME_OUT).build();
        }

        public void catchUpWith(ClusterNode clusterNode) {

        }

        public void afterJoin() {
        }

        public void onLeft() {
            // With recover null, getInstance falls back to the local handler.
            this.recover = null;
        }


        /**
         * The ClusterLock methods delegate to the same ReentrantLock that guards the per-node
         * loops.
         */
        @Override
        public void lock() {
            lock.lock();
        }

        public void lockInterruptibly() throws InterruptedException {
            lock.lockInterruptibly();
        }

        public boolean tryLock() {
            return lock.tryLock();
        }

        public boolean tryLock(long time, @NotNull TimeUnit unit) throws InterruptedException {
            return lock.tryLock(time, unit);
        }

        @Override
        public void unlock() {
            lock.unlock();
        }

        @NotNull
        public Condition newCondition() {
            return lock.newCondition();
        }
    }

}
