package com.fr.decision.security.base;

import com.fr.stable.script.Function;

/**
 * 水印公式中的 getIp(): 返回当前访问者的IP
 */
public class GetIpFunction implements Function {

    private final String ip;

    public GetIpFunction(String ip) {
        this.ip = ip;
    }

    @Override
    public Object run(Object[] args) {
        return ip;
    }
}
