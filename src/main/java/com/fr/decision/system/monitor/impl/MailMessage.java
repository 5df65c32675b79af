package com.fr.decision.system.monitor.impl;

import com.fr.base.EmailManager;
import com.fr.decision.system.monitor.SendSupport;

/**
 * @desc 发送邮件的物理载体
 */
public class MailMessage implements SendSupport {
    private String receiver;
    private String subject;
    private String content;

    public MailMessage(String receiver, String subject, String content) {
        this.receiver = receiver;
        this.subject = subject;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        EmailManager.getInstance().send(receiver, subject, content);
    }

    @Override
    public String toString() {
        return "mail:" + receiver;
    }
}
