package com.fr.decision.device;

/**
 * 移动设备的授权状态
 */
public enum DeviceAuthType {
    Authorized,
    Unauthorized;

    /**
     * @param authorized "true" 为已授权, "false" 为未授权, 其他(含空)不按授权状态过滤, 返回null
     */
    public static DeviceAuthType parse(String authorized) {
        if ("true".equalsIgnoreCase(authorized)) {
            return Authorized;
        }
        if ("false".equalsIgnoreCase(authorized)) {
            return Unauthorized;
        }
        return null;
    }
}
