package com.fr.decision.backup;

/**
 * 数据接收器：把提取器读出的记录写入目标库
 *
 * @param <T> 记录类型
 */
public interface Receiver<T> {

    /**
     * 接收提取器的全部记录，兄弟表由选择器挑选接收器继续接收
     *
     * @param extractor 提取器
     * @param selectors 接收器选择器
     */
    void receive(Extractor<T> extractor, ReceiverSelector selectors);

    /**
     * 清理接收器占用的资源
     */
    void clean();

    /**
     * 关闭接收器
     */
    void close();
}
