package com.fr.decision.backup;

import java.util.Iterator;
import java.util.List;

/**
 * 数据提取器：按表结构分页读出一张表的全部记录
 *
 * @param <T> 记录类型
 */
public interface Extractor<T> extends TableTopologyAware {

    /**
     * 分页读取本表的记录
     *
     * @param pageSize 每次从数据库读取的条数
     * @return 记录迭代器
     */
    Iterator<T> fetch(int pageSize) throws Exception;

    /**
     * @return 兄弟表的提取器，需在本表之后处理
     */
    List<Extractor> getFellowExtractors();

    /**
     * 清理提取器占用的资源
     */
    void clean();

    /**
     * 关闭提取器
     */
    void close();
}
