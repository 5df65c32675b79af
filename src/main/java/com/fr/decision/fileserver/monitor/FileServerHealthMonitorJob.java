package com.fr.decision.fileserver.monitor;

import com.fr.log.FineLoggerFactory;

/**
 * 集群各节点周期执行的文件服务器健康检查任务
 */
public class FileServerHealthMonitorJob implements Runnable {

    private final FileServerHealthMonitor monitor;

    private FileServerHealthMonitorJob(FileServerHealthMonitor monitor) {
        this.monitor = monitor;
    }

    public static FileServerHealthMonitorJob build() {
        return new FileServerHealthMonitorJob(new FileServerHealthMonitor());
    }

    @Override
    public void run() {
        try {
            monitor.monitorSelf();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
