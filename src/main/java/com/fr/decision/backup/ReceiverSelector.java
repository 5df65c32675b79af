package com.fr.decision.backup;

/**
 * 按表结构挑选接收器
 */
public interface ReceiverSelector {

    /**
     * @param tableTopologyAware 带表结构的对象，一般是提取器
     * @return 接收该表数据的接收器
     */
    Receiver get(TableTopologyAware tableTopologyAware);

    /**
     * 清理选择器产生的资源（临时库、临时文件）
     */
    void clean();

    /**
     * 关闭选择器
     */
    void close();
}
