package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.http.HttpServletRequest;

/**
 * 决策平台首页初始化前的事件
 */
public interface DecisionInitEventProvider extends Mutable {

    /**
     * 进入平台前调用
     *
     * @param request 请求
     */
    void before(HttpServletRequest request) throws Exception;
}
