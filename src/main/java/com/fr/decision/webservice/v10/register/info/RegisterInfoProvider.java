package com.fr.decision.webservice.v10.register.info;

import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.bean.register.RegisterGenericBean;
import com.fr.json.JSONObject;

import java.util.Map;

/**
 * 注册信息提供方，集群下按节点id获取
 */
public interface RegisterInfoProvider {

    /**
     * @param nodeId 节点id，为空时取全部节点
     * @return 导出的注册信息
     */
    JSONObject getRegisterInfoToExport(String nodeId) throws Exception;

    RegisterGenericBean<RegisterBean> getRegisterInfo(String nodeId) throws Exception;

    /**
     * @return 通过注册文件注册的结果
     */
    RegisterGenericBean<Map<String, Object>> getLicRegisterResult(String nodeId) throws Exception;

    /**
     * @return 是否读到了加密狗中的授权
     */
    RegisterGenericBean<Boolean> validateDongleLicense(String nodeId) throws Exception;

    /**
     * @return 通过授权服务器注册的结果
     */
    RegisterGenericBean<Map<String, Object>> getServerRegisterResult(String nodeId) throws Exception;
}
