/*
 * Contract for a memory release action tied to a load level. release runs with a GC start time,
 * and checkAtPoint targets given objects. EMPTY does nothing and reports LOW.
 */
package com.fr.decision.system.monitor.release;

public interface ReleaseStrategy {

    /**
     * 空，用于LOW的处理
     */
    ReleaseStrategy EMPTY = new ReleaseStrategy() {
        public void release(long gcStartTime) {

        }

        public void checkAtPoint(Object... objects) {

        }

        public String getLoadStatus() {
            return "LOW";
        }
    };

    /**
     * 执行释放策略
     *
     * @param gcStartTime GC开始的时间
     */
    void release(long gcStartTime);

    /**
     * 针对指定的对象来做检查和释放
     *
     * @param params 指定的对象列表
     */
    void checkAtPoint(Object... params);

    /**
     * 获取释放策略的负载等级
     *
     * @return 负载等级
     */
    String getLoadStatus();
}
