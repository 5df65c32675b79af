package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求进入Controller前的处理
 */
public interface RequestPreHandleProvider extends Mutable {

    /**
     * @return 是否处理该请求
     */
    boolean accept(HttpServletRequest request);

    /**
     * @return 是否继续处理该请求
     */
    boolean preHandle(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
