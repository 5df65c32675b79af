package com.fr.decision.sync.work.check;

import com.fr.decision.sync.result.FailedData;

import java.util.Map;
import java.util.Set;

/**
 * 同步的角色ID检查器
 *
 * @param <N> 平台数据名称
 * @param <D> 同步数据
 */
public interface IdChecker<N, D> {

    /**
     * 确认是否出错，若出错则加入对应的错误队列内
     *
     * @param n 角色名/部门名
     * @param syncData 同步数据
     */
    boolean check(N n, D syncData);

    /**
     * 结束
     *
     * @throws Exception 异常
     */
    void over() throws Exception;

    /**
     * 同步失败的ID
     *
     * @return Set<String> 数据
     */
    Set<String> getFailedIds();

    /**
     * 同步失败的结果
     *
     * @return Set<FailedData> 数据
     */
    Set<FailedData> getFailedResult();

    /**
     * 获取变更的平台id, key:旧平台id, value:新同步id。
     * 只有当结束之后，才能调用
     *
     * @return Map (oldId -> newId)
     */
    Map<String, String> getChangedPlatformIds();
}
