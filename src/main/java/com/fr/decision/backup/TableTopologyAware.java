package com.fr.decision.backup;

/**
 * 能给出自己所处理表结构的对象
 */
public interface TableTopologyAware {

    /**
     * @return 对应的表结构
     */
    TableTopology getTableTopology();
}
