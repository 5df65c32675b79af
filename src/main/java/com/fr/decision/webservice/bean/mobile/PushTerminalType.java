/*
 * Stores which push terminals are enabled as bits of one int: App is 1, WeChat 2 and DingTalk 4.
 * The getters test a bit, the setters set or clear one bit, and toInteger and fromInteger convert
 * to and from the stored number.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.stable.db.constant.IntegerType;

import java.io.Serializable;

public class PushTerminalType implements Serializable, IntegerType {
    private static final long serialVersionUID = 424430558236145646L;
    private static final int APP_VALUE = 1;
    private static final int WECHAT_VALUE = 2;
    private static final int DINGTALK_VALUE = 4;

    /**
     * Defaults to 1, so a new instance supports App only; a value of 5 would mean App and
     * DingTalk.
     */
    private int value = 1;

    /**
     * Stores the value without masking, so any extra bits are kept and toInteger returns them.
     */
    public static PushTerminalType fromInteger(int value) {
        PushTerminalType terminal = new PushTerminalType();
        terminal.value = value;
        return terminal;
    }

    public boolean isSupportApp() {
        return (value & APP_VALUE) == APP_VALUE;
    }

    public boolean isSupportWeChat() {
        return (value & WECHAT_VALUE) == WECHAT_VALUE;
    }

    public boolean isSupportDingTalk() {
        return (value & DINGTALK_VALUE) == DINGTALK_VALUE;
    }

    /**
     * True only when no bit at all is set; a value of 8 has none of the three flags but is not
     * none.
     */
    public boolean isSupportNone() {
        return value == 0;
    }

    public void setSupportApp(boolean support) {
        if (support) {
            value |= APP_VALUE;
        } else {
            // Clearing one bit keeps the others: 3 with App cleared becomes 2.
            value &= ~APP_VALUE;
        }
    }

    public void setSupportWeChat(boolean support) {
        if (support) {
            value |= WECHAT_VALUE;
        } else {
            value &= ~WECHAT_VALUE;
        }
    }

    public void setSupportDingTalk(boolean support) {
        if (support) {
            value |= DINGTALK_VALUE;
        } else {
            value &= ~DINGTALK_VALUE;
        }
    }

    @Override
    public int toInteger() {
        return value;
    }

    @Override
    public String toString() {
        // Each flag adds its own leading comma, so value 5 prints PushTerminalType{,App,DingTalk}
        // and value 0 prints PushTerminalType{}.
        String s = "";
        if (isSupportApp()) {
            s += ",App";
        }
        if (isSupportWeChat()) {
            s += ",WeChat";
        }
        if (isSupportDingTalk()) {
            s += ",DingTalk";
        }
        s = "PushTerminalType{" + s + "}";
        return s;
    }
}
