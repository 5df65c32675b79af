package com.fr.decision.authorize.impl;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

/**
 * 平台内置认证: 加密后的输入密码与保存的密码一致时通过
 */
public class DefaultPassport extends AbstractPassport {
    private static final long serialVersionUID = -5129780343290487432L;

    public static final String TYPE = "default";

    @Override
    public String markType() {
        return TYPE;
    }

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        return StringUtils.isNotEmpty(savedPassword) && ComparatorUtils.equals(savedPassword, hashPassword);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DefaultPassport;
    }

    @Override
    public int hashCode() {
        return TYPE.hashCode();
    }
}
