package com.fr.decision.webservice.v10.backup;

/**
 * 自动备份频率。配置里存的是间隔天数，前端显示为 数量 + 单位
 */
public enum BackupFrequency {

    ONE_DAY(1, 1, "day"),
    THREE_DAYS(3, 3, "day"),
    ONE_WEEK(7, 1, "week"),
    TWO_WEEKS(14, 2, "week"),
    ONE_MONTH(30, 1, "month");

    /**
     * 间隔天数
     */
    private final int value;
    private final int num;
    private final String unit;

    BackupFrequency(int value, int num, String unit) {
        this.value = value;
        this.num = num;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public int getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * @param value 间隔天数
     * @return 对应的频率，没有对应项时为默认的一周
     */
    public static BackupFrequency fromInteger(int value) {
        for (BackupFrequency frequency : values()) {
            if (frequency.value == value) {
                return frequency;
            }
        }
        return ONE_WEEK;
    }
}
