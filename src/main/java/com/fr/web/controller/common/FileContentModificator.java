package com.fr.web.controller.common;

import javax.servlet.http.HttpServletRequest;

/**
 * 文件请求返回前对文件内容的加工（例如给插件的 js 套上包装）
 */
public interface FileContentModificator {

    /**
     * @param req  请求
     * @param path 文件路径
     * @return 是否加工该文件
     */
    boolean accept(HttpServletRequest req, String path);

    /**
     * @param content 文件内容
     * @param req     请求
     * @param path    文件路径
     * @return 加工后的内容
     */
    String modify(String content, HttpServletRequest req, String path);
}
