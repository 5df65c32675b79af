package com.fr.decision.webservice.interceptor.detector;

/**
 * 模块访问检测：判断用户能否访问某个管理模块
 */
public interface VisitDetector {

    /**
     * @return 模块标识
     */
    String signal();

    /**
     * @return 模块名的国际化键
     */
    String getVisitDetectorLocaleKey();

    /**
     * @param userId 用户id
     * @return 是否允许访问
     */
    boolean permit(String userId) throws Exception;
}
