/*
 * Declares a checker for tree-shaped external data that validates a RecursionDataModel against
 * given counts, maps a marked id to its id or full ancestor name, and drops its caches on clear.
 */
package com.fr.decision.sync.work.check;

import com.fr.data.impl.RecursionDataModel;

public interface TreeChecker {

    /**
     * 检查角色名重复、角色名或id空、id编码错、角色名超最大数的错误
     *
     * @param sourceData 外部数据
     * @param correctCount 非超过最大数的元素数
     * @param total 加上名称id重复的元素总数
     * @throws Exception 异常
     */
    void check(RecursionDataModel sourceData, int correctCount, int total) throws Exception;

    /**
     * 通过id获取全名。
     *
     * @param id 角色id
     * @return 所有关联的上级名称
     */
    String getFullNameByMark(String id);

    /**
     * 通过标记获取id
     *
     * @return id
     */
    String getIdByMark(String id);

    /**
     * 清空所有缓存
     */
    void clear();
}
