package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

import java.io.Serializable;

/**
 * 条目支持的设备类型, 按位组合: 电脑, 平板, 手机
 */
public class DeviceType implements Serializable, IntegerType {
    private static final long serialVersionUID = -3325470416573590621L;
    private static final int PC_VALUE = 1;
    private static final int TABLE_VALUE = 2;
    private static final int PHONE_VALUE = 4;
    private static final int ALL_VALUE = PC_VALUE | TABLE_VALUE | PHONE_VALUE;

    // 默认只支持电脑
    private int value = PC_VALUE;

    public static DeviceType fromInteger(Integer value) {
        DeviceType deviceType = new DeviceType();
        if (value != null) {
            deviceType.value = value & ALL_VALUE;
        }
        return deviceType;
    }

    public DeviceType supportAll() {
        value = ALL_VALUE;
        return this;
    }

    public boolean isSupportTable() {
        return (value & TABLE_VALUE) == TABLE_VALUE;
    }

    public boolean isSupportPhone() {
        return (value & PHONE_VALUE) == PHONE_VALUE;
    }

    @Override
    public int toInteger() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceType && ((DeviceType) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        String s = "";
        if ((value & PC_VALUE) == PC_VALUE) {
            s += ",PC";
        }
        if (isSupportTable()) {
            s += ",Table";
        }
        if (isSupportPhone()) {
            s += ",Phone";
        }
        return "DeviceType{" + s + "}";
    }
}
