package com.fr.decision.system.monitor;

/**
 * 一条待发送的提醒（短信、邮件、平台消息）
 */
public interface SendSupport {

    void send() throws Exception;
}
