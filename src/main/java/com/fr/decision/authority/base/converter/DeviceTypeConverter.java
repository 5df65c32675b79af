package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * Converter for convert Integer value in database to <code>DeviceType</code>.
 */
public class DeviceTypeConverter extends BaseConverter<DeviceType, Integer> {
    /**
     * Convert DeviceType to Integer value to store in database.
     *
     * @param deviceType DeviceType value, a default DeviceType is used when null.
     * @return The corresponding Integer value of deviceType.
     */
    @Override
    public Integer convertToDatabaseColumn(DeviceType deviceType) {
        return deviceType != null ? deviceType.toInteger() : new DeviceType().toInteger();
    }

    /**
     * Convert Integer value in database to DeviceType.
     *
     * @param s Integer value in database.
     * @return The DeviceType corresponding to the value.
     */
    @Override
    public DeviceType convertToEntityAttribute(Integer s) {
        return DeviceType.fromInteger(s);
    }
}
