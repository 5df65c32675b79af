package com.fr.decision.webservice.v10.register.info;

import com.fr.cluster.core.ClusterNode;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * 合并集群各节点的注册信息
 */
public interface RegisterInfoCombiner {

    /**
     * @param nodes 集群节点
     * @return 合并后的导出信息
     */
    JSONObject combineClusterInfo(List<ClusterNode> nodes) throws Exception;
}
