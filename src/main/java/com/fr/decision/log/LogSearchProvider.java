package com.fr.decision.log;

/**
 * 日志存储的检索接口，由提供日志存储的插件实现
 */
public interface LogSearchProvider {

    String XML_TAG = "LogSearchProvider";

    /**
     * @return 日志存储的标识
     */
    String markString();

    /**
     * @return 日志占用的存储空间，单位字节
     */
    long logTotal();
}
