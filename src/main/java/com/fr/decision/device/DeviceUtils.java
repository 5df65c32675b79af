/*
 * Expands a device-type bit mask into the set of device types whose bits contain every bit of that
 * mask.
 */
package com.fr.decision.device;

import com.fr.decision.authority.base.constant.DeviceType;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtils {

    public static Set<DeviceType> getSupportedDeviceType(int deviceType) {
        // 通过取数值最大的类型来并&运算来加速
        final int allSupport = new DeviceType().supportAll().toInteger();
        Set<DeviceType> result = new HashSet<>();
        for (int i = 0; i <= allSupport; i++) {
            // A zero mask matches every i and so yields all types; a bit outside the full-support
            // mask matches nothing and yields an empty set.
            if ((i & deviceType) == deviceType) {
                result.add(DeviceType.fromInteger(i));
            }
        }
        return result;
    }
}
