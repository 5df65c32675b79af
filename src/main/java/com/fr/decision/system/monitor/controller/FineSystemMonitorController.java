/*
 * Answers system monitoring queries either from this JVM or by forwarding them to a chosen cluster
 * node over RPC. The outer singleton serves every call from the local EstimateMonitor,
 * RealTimeCPUInfo and RealTimeMemoryInfo and ignores the node ID. The inner ClusterSystemMonitor
 * is handed out as a cluster ticket. When the node joins, approach builds an RPC proxy around the
 * local singleton, and each forwarded call first sets the target node on a shared switcher and
 * then invokes that proxy. getInstance returns the forwarder only while the proxy exists, and
 * onLeft clears it so callers fall back to local answers.
 */
package com.fr.decision.system.monitor.controller;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.realtime.RealTimeCPUInfo;
import com.fr.decision.system.monitor.realtime.RealTimeMemoryInfo;
import com.fr.decision.system.monitor.session.HistorySessionBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @description 系统监控控制器，集群模式下通过 RPC 转发到指定节点
 */
public class FineSystemMonitorController implements SystemMonitorController {

    /**
     * Local singleton; it is also the object that approach wraps in the RPC proxy.
     */
    private static final FineSystemMonitorController INSTANCE = new FineSystemMonitorController();

    /**
     * Picks the forwarder only after approach has built its proxy; before joining or after
     * leaving, the controller is null and the local singleton is returned.
     */
    public static SystemMonitorController getInstance() {
        if (ClusterSystemMonitor.INSTANCE.controller != null) {
            return ClusterSystemMonitor.INSTANCE;
        } else {
            return INSTANCE;
        }
    }

    /**
     * Exposes the forwarder as a ClusterTicket so the activator can register it for cluster
     * lifecycle callbacks.
     */
    static ClusterTicket getClusterTicket() {
        return ClusterSystemMonitor.INSTANCE;
    }

    /**
     * nodeID is unused in all local methods; each reports this JVM only.
     */
    @Override
    public Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception {
        return RealTimeCPUInfo.getInstance().getRealTimeCPUInfo();
    }

    @Override
    public Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception {
        return RealTimeMemoryInfo.getInstance().getRealTimeMemoryInfo();
    }

    @Override
    public double getPercent(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getPercent();
    }

    @Override
    public long getMemory(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getMemory();
    }

    @Override
    public List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception{
        return EstimateMonitor.getInstance().getCurrentHistorySessionInfo();
    }

    @Override
    public Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception {
        return EstimateMonitor.getInstance().getAllLiveSessionInfo(timeInterval, keyword);
    }

    @Override
    public int getKillSessionCount(String nodeID, int timeInterval) throws Exception {
        return EstimateMonitor.getInstance().getKillSessionCount(timeInterval);
    }

    @Override
    public void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception {
        EstimateMonitor.getInstance().killSessionById(ids, username, ip);
    }

    @Override
    public List<Map<String,Object>> getVisitInfoFromSession(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getVisitInfoFromSession();
    }

    @Override
    public long getDiskFreeSpace(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getDiskFreeSpace();
    }

    @Override
    public long getTmpdirFreeSpace(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getTmpdirSpace();
    }

    @Override
    public boolean getTmpdirPrivilege(String nodeID) throws Exception {
        return EstimateMonitor.getInstance().getTmpdirPrivilege();
    }

    /**
     * Forwarder used in cluster mode: every monitoring call is routed to the node named by its
     * nodeID through the proxy stored in controller.
     */
    private static class ClusterSystemMonitor implements SystemMonitorController, ClusterTicket {

        private static final ClusterSystemMonitor INSTANCE = new ClusterSystemMonitor();

        /**
         * RPC call timeout in milliseconds: 30 * 1000 = 30 seconds.
         */
        private static final int TIME_OUT = 30 * 1000;

        /**
         * One switcher shared by every method and also passed to the proxy as its invoke strategy,
         * which is how setTarget steers each call.
         */
        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();

        /**
         * Null until approach runs and again after onLeft. Volatile, so getInstance on other
         * threads sees the change.
         */
        private volatile SystemMonitorController controller = null;

        private ClusterSystemMonitor() {
        }


        @Override
        public Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception {
            // The target is set immediately before each proxied call so the switcher routes this
            // call to nodeID. Every method below follows the same two steps.
            switcher.setTarget(nodeID);
            return controller.getRealTimeCPUInfo(nodeID);
        }

        @Override
        public Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getRealTimeMemoryInfo(nodeID);
        }

        @Override
        public double getPercent(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getPercent(nodeID);
        }

        @Override
        public long getMemory(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getMemory(nodeID);
        }

        @Override
        public List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception{
            switcher.setTarget(nodeID);
            return controller.getCurrentHistorySessionInfo(nodeID);
        }

        @Override
        public Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getAllLiveSessionInfo(nodeID, timeInterval, keyword);
        }

        @Override
        public int getKillSessionCount(String nodeID, int timeInterval) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getKillSessionCount(nodeID, timeInterval);
        }

        @Override
        public void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception {
            switcher.setTarget(nodeID);
            controller.killSessionById(nodeID, ids, username, ip);
        }

        @Override
        public List<Map<String,Object>> getVisitInfoFromSession(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getVisitInfoFromSession(nodeID);
        }

        @Override
        public long getDiskFreeSpace(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getDiskFreeSpace(nodeID);
        }

        @Override
        public long getTmpdirFreeSpace(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getTmpdirFreeSpace(nodeID);
        }

        @Override
        public boolean getTmpdirPrivilege(String nodeID) throws Exception {
            switcher.setTarget(nodeID);
            return controller.getTmpdirPrivilege(nodeID);
        }

        /**
         * Nothing to do before joining; the proxy is built in approach.
         */
        @Override
        public void beforeJoin() {

        }

        @Override
        public void approach(ClusterToolKit toolKit) {
            // Wraps the local singleton in an RPC proxy that routes through the shared switcher
            // and waits at most TIME_OUT per call.
            controller = toolKit.getRPCProxyFactory().newBuilder(FineSystemMonitorController.INSTANCE)
                    .setCustomInvokeStrategy(switcher)
                    .setTimeout(TIME_OUT)
                    .build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {

        }

        @Override
        public void afterJoin() {

        }

        @Override
        public void onLeft() {
            // Dropping the proxy makes getInstance return the local controller again once the node
            // has left the cluster.
            controller = null;
        }
    }
}
