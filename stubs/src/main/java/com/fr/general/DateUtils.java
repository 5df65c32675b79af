// Stand-in for the product's core class com.fr.general.DateUtils: date formatting.
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateUtils {

    private static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * The date in the SimpleDateFormat pattern; "" for a null date.
     */
    public static String getDate2Str(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The date with date and time of day ("yyyy-MM-dd HH:mm:ss"); "" for a null date.
     */
    public static String getDate2LStr(Date date) {
        return getDate2Str(LONG_FORMAT, date);
    }
}
