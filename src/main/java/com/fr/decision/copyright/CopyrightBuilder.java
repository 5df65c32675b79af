package com.fr.decision.copyright;

import java.util.Locale;
import java.util.Map;

/**
 * 版权信息构建器
 */
public interface CopyrightBuilder {

    /**
     * 是否优先使用此工厂获取的版权
     *
     * @return true 优先
     * false 非优先
     */
    boolean isPriority() throws Exception;

    /**
     * 根据地区获取报表版权信息
     *
     * @param locale 地区
     * @return 本地的版权信息
     */
    Map<String, String> getReportCopyrightInfoByLocale(Locale locale) throws Exception;

    /**
     * 根据地区获取商业版管理平台版权信息
     *
     * @param locale 地区
     * @return 本地的版权信息
     */
    Map<String, String> getPlatformCopyrightInfoByLocale(Locale locale) throws Exception;

    /**
     * 管理平台版权信息链接添加追踪信息
     * @return 链接添加追踪信息后的url
     */
    String joinPlatformCopyrightURL(String originalUrl) throws Exception;

    /**
     * 报表版权信息链接添加追踪信息
     * @return 链接添加追踪信息后的url
     */
    String joinReportCopyrightURL(String originalUrl) throws Exception;

}
