package com.fr.decision.webservice.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 发放按自然日计算的调用票据：票据在下一天零点（或之后第 n 天零点）失效，
 * 这样"每日调用上限"在每天零点重新计数，而不是从首次调用起算 24 小时。
 */
public class NextDayTicketIssuer {

    /**
     * @param unit     时长单位
     * @param duration 时长，按天取整，至少一天
     * @return 票据失效的时间点（毫秒）
     */
    public long issue(TimeUnit unit, long duration) {
        long days = Math.max(1L, unit.toDays(duration));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTimeInMillis();
    }
}
