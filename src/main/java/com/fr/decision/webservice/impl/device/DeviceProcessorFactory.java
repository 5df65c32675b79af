package com.fr.decision.webservice.impl.device;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.device.DeviceUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

/**
 * 按请求的终端取对应的 DeviceProcessor：平板、手机，其余（含无法识别的浏览器）按电脑处理
 */
public class DeviceProcessorFactory {

    private static final DeviceProcessorFactory INSTANCE = new DeviceProcessorFactory();

    public static DeviceProcessorFactory getInstance() {
        return INSTANCE;
    }

    private DeviceProcessorFactory() {
    }

    /**
     * @param device 终端
     * @return 终端对应的处理器；device 为 null 时为 null
     */
    public DeviceProcessor getDeviceProcessor(Device device) {
        if (device == null) {
            return null;
        }
        if (device.isPad()) {
            return Terminal.PAD;
        }
        if (device.isPhone() || device.isMobile()) {
            return Terminal.PHONE;
        }
        return Terminal.PC;
    }

    /**
     * 各终端在 DeviceType 里占的位
     */
    private enum Terminal implements DeviceProcessor {
        PC(1), PAD(2), PHONE(4);

        private final int bit;

        Terminal(int bit) {
            this.bit = bit;
        }

        @Override
        public boolean supportDeviceType(DeviceType deviceType) {
            return deviceType != null && (deviceType.toInteger() & bit) == bit;
        }

        @Override
        public QueryCondition createDeviceQueryCondition(QueryCondition condition) {
            return condition.addRestriction(RestrictionFactory.in("deviceType", DeviceUtils.getSupportedDeviceType(bit)));
        }
    }
}
