// Stand-in for the outside utilsdk library's DateUtil: calendar-day checks in local time.
package com.snail.utilsdk;

import android.text.format.DateUtils;

import java.util.Calendar;

public class DateUtil {
    public static boolean isToday(long time) {
        return daysAgo(time) == 0;
    }

    public static boolean isYesterday(long time) {
        return daysAgo(time) == 1;
    }

    private static long daysAgo(long time) {
        return dayNumber(System.currentTimeMillis()) - dayNumber(time);
    }

    private static long dayNumber(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
    }
}
