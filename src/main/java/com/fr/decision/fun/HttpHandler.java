package com.fr.decision.fun;

import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件的http请求处理器
 */
public interface HttpHandler {

    /**
     * @return 请求路径，支持ant风格的通配符和{变量}
     */
    String getPath();

    /**
     * @return 请求方法，为null时处理所有方法
     */
    RequestMethod getMethod();

    /**
     * @return 是否公开（不需要登录）
     */
    boolean isPublic();

    /**
     * @return 是否仅管理员可访问
     */
    boolean needAdmin();

    /**
     * @return 需要有权限的管理模块id
     */
    String[] modules();

    /**
     * 额外的访问控制
     *
     * @param userId 当前用户id
     * @return 是否允许访问
     */
    boolean accessControl(String userId);

    void handle(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
