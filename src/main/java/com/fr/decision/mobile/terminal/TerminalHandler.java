package com.fr.decision.mobile.terminal;

import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录终端: 电脑浏览器, 移动客户端(APP), 移动端浏览器(H5)
 */
public enum TerminalHandler {
    PC,
    APP,
    H5;

    // 移动客户端在请求中带上设备的MAC地址, 用于设备绑定
    private static final String MAC_ADDRESS = "macAddress";

    /**
     * 按请求来源的设备判断终端: 非移动设备为PC; 移动设备带有设备地址时为APP, 否则为H5
     *
     * @param request 请求
     * @param device  请求来源的设备
     * @return 终端
     */
    public static TerminalHandler getTerminal(HttpServletRequest request, Device device) {
        if (device == null || !device.isMobile()) {
            return PC;
        }
        if (request != null
                && (StringUtils.isNotEmpty(request.getHeader(MAC_ADDRESS)) || StringUtils.isNotEmpty(request.getParameter(MAC_ADDRESS)))) {
            return APP;
        }
        return H5;
    }
}
