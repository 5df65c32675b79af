package com.fr.decision.base.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据记录的列名到实体列名的映射, 用于转换查询条件中的列名
 */
public class ColumnMapper {
    private final Map<String, String> map;

    /**
     * @param columnPairs 依次为 记录列名, 实体列名, 记录列名, 实体列名...
     */
    public ColumnMapper(String... columnPairs) {
        if (columnPairs == null || columnPairs.length % 2 != 0) {
            throw new IllegalArgumentException("column names should be given in pairs");
        }
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (int i = 0; i < columnPairs.length; i += 2) {
            pairs.put(columnPairs[i], columnPairs[i + 1]);
        }
        this.map = Collections.unmodifiableMap(pairs);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
