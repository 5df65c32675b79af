package com.fr.decision.webservice.exception;

/**
 * 错误页面的类型
 */
public enum ExceptionHtmlType {

    /**
     * 简要的错误页面：结果、原因和解决方案
     */
    BRIEF_HTML("/com/fr/web/controller/decision/entrance/resources/unavailable.html"),

    /**
     * 详细的错误页面
     */
    DETAIL_HTML("/com/fr/web/controller/decision/entrance/resources/error.html");

    private final String htmlUrl;

    ExceptionHtmlType(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    /**
     * @return 页面模板的资源路径
     */
    public String htmlUrl() {
        return htmlUrl;
    }
}
