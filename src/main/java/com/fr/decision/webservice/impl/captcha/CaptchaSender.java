package com.fr.decision.webservice.impl.captcha;

import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码发送方式（短信、邮件）。按接收方式的类型找到发送者，
 * 发送者能查出接收地址对应的用户，并把验证码发出去。
 */
public abstract class CaptchaSender {

    private static List<CaptchaSender> senders = ActivatorToolBox.sandbox(new ArrayList<CaptchaSender>(), new CaptchaSender[0]);

    /**
     * @param type 接收方式的类型
     * @return 是否由该发送者发送
     */
    protected abstract boolean accept(String type);

    /**
     * @param receiver 接收地址（手机号或邮箱）
     * @return 以该地址为手机号/邮箱的用户名
     */
    public abstract List<String> getReceiveUserNames(String receiver) throws Exception;

    /**
     * 发送验证码
     *
     * @param receiver 接收地址
     * @param captcha  验证码
     */
    public abstract void sendCaptcha(String receiver, String captcha) throws Exception;

    public static void registerCaptchaSenders(CaptchaSender sender) {
        if (sender == null) {
            throw new IllegalArgumentException("captcha sender should not be null");
        }
        senders.add(sender);
    }

    /**
     * @param type 接收方式的类型，如 mobile、email
     * @return 对应的发送者，没有时为 null
     */
    public static CaptchaSender createCaptchaSender(String type) {
        for (CaptchaSender sender : senders) {
            if (sender.accept(type)) {
                return sender;
            }
        }
        return null;
    }

    public static void reset() {
        senders.clear();
    }
}
