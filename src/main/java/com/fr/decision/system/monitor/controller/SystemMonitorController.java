package com.fr.decision.system.monitor.controller;

import com.fr.decision.system.monitor.realtime.CPUInfo;
import com.fr.decision.system.monitor.realtime.MemoryInfo;
import com.fr.decision.system.monitor.session.HistorySessionBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 系统监控，集群下按节点id转发
 */
public interface SystemMonitorController {

    Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo(String nodeID) throws Exception;

    Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo(String nodeID) throws Exception;

    /**
     * @return 堆内存使用率
     */
    double getPercent(String nodeID) throws Exception;

    /**
     * @return 最大堆内存（MB）
     */
    long getMemory(String nodeID) throws Exception;

    List<HistorySessionBean> getCurrentHistorySessionInfo(String nodeID) throws Exception;

    Map<String, Object> getAllLiveSessionInfo(String nodeID, int timeInterval, String keyword) throws Exception;

    int getKillSessionCount(String nodeID, int timeInterval) throws Exception;

    void killSessionById(String nodeID, String[] ids, String username, String ip) throws Exception;

    List<Map<String, Object>> getVisitInfoFromSession(String nodeID) throws Exception;

    /**
     * @return 工程所在磁盘的剩余空间（MB）
     */
    long getDiskFreeSpace(String nodeID) throws Exception;

    /**
     * @return 临时目录所在磁盘的剩余空间（MB）
     */
    long getTmpdirFreeSpace(String nodeID) throws Exception;

    /**
     * @return 临时目录是否可读写
     */
    boolean getTmpdirPrivilege(String nodeID) throws Exception;
}
