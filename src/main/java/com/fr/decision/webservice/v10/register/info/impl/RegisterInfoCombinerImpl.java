package com.fr.decision.webservice.v10.register.info.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.webservice.v10.register.info.RegisterInfoCombiner;
import com.fr.decision.webservice.v10.register.info.RegisterInfoProvider;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次取各节点导出的注册信息：应用名、版本取第一个节点的，mac地址和机器码合并所有节点的（以换行分隔），
 * 每个节点的信息另放在 nodes 中
 */
public class RegisterInfoCombinerImpl implements RegisterInfoCombiner {

    private static final String SEPARATOR = "\n";

    private final RPCTargetSwitcher switcher;

    private final RegisterInfoProvider controller;

    public RegisterInfoCombinerImpl(RPCTargetSwitcher switcher, RegisterInfoProvider controller) {
        this.switcher = switcher;
        this.controller = controller;
    }

    @Override
    public JSONObject combineClusterInfo(List<ClusterNode> nodes) throws Exception {
        JSONObject result = new JSONObject();
        List<JSONObject> nodeInfos = new ArrayList<JSONObject>();
        List<String> macAddresses = new ArrayList<String>();
        List<String> machineCodes = new ArrayList<String>();
        if (nodes != null) {
            for (ClusterNode node : nodes) {
                JSONObject info;
                try {
                    switcher.setTarget(node.getID());
                    info = controller.getRegisterInfoToExport(node.getID());
                } catch (Exception e) {
                    // 跳过获取失败的节点
                    FineLoggerFactory.getLogger().error("get register info of node " + node.getID() + " failed: " + e.getMessage(), e);
                    continue;
                }
                if (info == null) {
                    continue;
                }
                if (!result.has("appname")) {
                    result.put("appname", info.optString("appname"));
                    result.put("version", info.optString("version"));
                    result.put("buildno", info.optString("buildno"));
                }
                addIfAbsent(macAddresses, info.optString("macaddress"));
                addIfAbsent(machineCodes, info.optString("machinecode"));
                info.put("node", node.getName());
                nodeInfos.add(info);
            }
        }
        result.put("macaddress", StringUtils.join(SEPARATOR, macAddresses.toArray(new String[0])));
        result.put("machinecode", StringUtils.join(SEPARATOR, machineCodes.toArray(new String[0])));
        result.put("nodes", new JSONArray(nodeInfos));
        return result;
    }

    private static void addIfAbsent(List<String> list, String value) {
        if (StringUtils.isNotEmpty(value) && !list.contains(value)) {
            list.add(value);
        }
    }
}
