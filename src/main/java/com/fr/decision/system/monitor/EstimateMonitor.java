package com.fr.decision.system.monitor;

import com.fr.decision.system.monitor.detection.IntellijDetection;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;
import com.fr.decision.system.monitor.prewarning.PreWarning;
import com.fr.decision.system.monitor.prewarning.SystemInfoCollector;
import com.fr.decision.system.monitor.release.IntellijRelease;
import com.fr.decision.system.monitor.session.HistorySessionBean;
import com.fr.decision.system.monitor.session.manager.SystemSessionStatus;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * 系统监控的入口：启停内存、cpu的采集和负载分析，读取会话、磁盘等信息
 */
public class EstimateMonitor {

    private static final EstimateMonitor INSTANCE = new EstimateMonitor();

    private volatile boolean running = false;

    private EstimateMonitor() {
    }

    public static EstimateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 开始采集系统信息、分析gc负载、智能释放和负载预警
     */
    public synchronized void startMonitor() {
        if (running) {
            return;
        }
        try {
            SystemInfoCollector.getInstance().start();
            RuntimeMemoryLoad.getInstance().init();
            IntellijRelease.getInstance().startIntellijRelease();
            PreWarning.getInstance().registerPreWarning();
            running = true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("System monitor start failed: " + e.getMessage(), e);
        }
    }

    public synchronized void stopMonitor() {
        if (!running) {
            return;
        }
        PreWarning.getInstance().stopPreWarning();
        IntellijRelease.getInstance().stopIntellijRelease();
        RuntimeMemoryLoad.getInstance().stop();
        SystemInfoCollector.getInstance().stop();
        running = false;
    }

    /**
     * @return 堆内存使用率
     */
    public double getPercent() {
        return SystemInfoCollector.getInstance().getPercent();
    }

    /**
     * @return 最大堆内存（MB）
     */
    public long getMemory() {
        return IntellijDetection.getInstance().getMemory();
    }

    public List<HistorySessionBean> getCurrentHistorySessionInfo() throws Exception {
        return SystemSessionStatus.getInstance().getCurrentHistorySessionInfo();
    }

    public List<HistorySessionBean> getAllHistorySessionInfo() throws Exception {
        return SystemSessionStatus.getInstance().getAllHistorySessionInfo();
    }

    public Map<String, Object> getAllLiveSessionInfo(int timeInterval, String keyword) throws Exception {
        return SystemSessionStatus.getInstance().getAllLiveSessionInfo(timeInterval, keyword);
    }

    public int getKillSessionCount(int timeInterval) {
        return SystemSessionStatus.getInstance().getKillSessionCount(timeInterval);
    }

    public void killSessionById(String[] ids, String username, String ip) {
        SystemSessionStatus.getInstance().killSessionById(ids, username, ip);
    }

    public List<Map<String, Object>> getVisitInfoFromSession() {
        return SystemSessionStatus.getInstance().getVisitInfoFromSession();
    }

    public long getDiskFreeSpace() {
        return IntellijDetection.getInstance().getDiskFreeSpace();
    }

    public long getTmpdirSpace() {
        return IntellijDetection.getInstance().getTmpdirSpace();
    }

    public boolean getTmpdirPrivilege() {
        return IntellijDetection.getInstance().getTmpdirPrivilege();
    }

    /**
     * @return 系统优化建议
     */
    public Map<String, Object> getSystemProposal() throws Exception {
        return IntellijDetection.getInstance().getSystemProposal();
    }
}
