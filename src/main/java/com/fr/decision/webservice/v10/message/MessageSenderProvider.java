package com.fr.decision.webservice.v10.message;

import com.fr.decision.system.bean.message.MessageUrlType;

/**
 * 按某一类接收者（用户、角色、部门岗位、岗位）发送平台消息
 */
public interface MessageSenderProvider {

    /**
     * @return 接收者类型标识
     */
    String mark();

    /**
     * 给接收者发消息
     *
     * @param id      接收者id
     * @param title   标题
     * @param content 内容
     * @param url     操作地址
     * @param urlType 操作地址的类型
     */
    void sendMessages(String id, String title, String content, String url, MessageUrlType urlType);
}
