package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.data.Authority;
import com.fr.module.tool.ActivatorToolBox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 目录节点删除的基类，不同类型（expandType）的节点删除方式不同
 */
public abstract class BaseEntryDelete {

    private static Map<Integer, BaseEntryDelete> map;

    private static final BaseEntryDelete DEFAULT = new NormalEntryDelete();

    static {
        map = new ConcurrentHashMap<Integer, BaseEntryDelete>();
        map = ActivatorToolBox.sandbox(map);
    }

    /**
     * @return 处理的节点类型（expandType）
     */
    public abstract int getValue();

    /**
     * 删除节点
     *
     * @param entry 节点
     * @return 删除的节点个数
     */
    public abstract int deleteEntry(Authority entry) throws Exception;

    /**
     * 注册删除方式
     *
     * @throws IllegalArgumentException entryDelete 为 null 或者类型重复
     */
    public static void registerEntryDelete(BaseEntryDelete entryDelete) throws IllegalArgumentException {
        if (entryDelete == null) {
            throw new IllegalArgumentException("entry delete should not be null");
        }
        int value = entryDelete.getValue();
        if (map.containsKey(value)) {
            throw new IllegalArgumentException("entry delete with type value " + value + " is already exists");
        }
        map.put(value, entryDelete);
    }

    /**
     * @param value 节点类型
     * @return 该类型的删除方式，没有注册时按普通节点删除
     */
    public static BaseEntryDelete fromInteger(int value) {
        BaseEntryDelete entryDelete = map.get(value);
        return entryDelete == null ? DEFAULT : entryDelete;
    }

    public static void reset() {
        map.clear();
    }
}
