// Stand-in for the product's core enum com.fr.config.DayOfWeek: the first day of the week used by the server.
package com.fr.config;

/**
 * A day of the week as kept in the server preferences; {@link #getConf()} is the stored number,
 * 1 (Monday) to 7 (Sunday) as in ISO-8601.
 */
public enum DayOfWeek {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    private final int conf;

    DayOfWeek(int conf) {
        this.conf = conf;
    }

    public int getConf() {
        return conf;
    }

    /**
     * @param conf stored number, 1 (Monday) to 7 (Sunday)
     * @return the day; Monday for a number out of range
     */
    public static DayOfWeek of(int conf) {
        for (DayOfWeek day : values()) {
            if (day.conf == conf) {
                return day;
            }
        }
        return MONDAY;
    }
}
