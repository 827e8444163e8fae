/*
 * Decides whether two epoch-millisecond timestamps, given as decimal strings, fall on the same
 * calendar day in the device's default time zone. Era, year and day of year must all match.
 */
package com.peltetra.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Used both to format and to reparse the timestamps, so the pattern, double space included,
     * stays the same in both directions.
     */
    public static SimpleDateFormat normalFormat = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss", Locale.getDefault());

    public static boolean isSameDay(String pre, String now) {
        try {
            // 通过当前日期 Calendar.getInstance(); 返回Calendar对象
            Calendar calendar = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            // 根据时间戳获得时间
            Long lPre = Long.valueOf(pre);
            Long long_today=Long.valueOf(now);
            // Formatting and reparsing drops the milliseconds but keeps the day, so two timestamps
            // 3600000 ms apart can match in one zone and straddle midnight in another.
            String stringPre = normalFormat.format(lPre);
            String  stringNow = normalFormat.format(long_today);


            Date date = normalFormat.parse(stringPre);
            Date date2 = normalFormat.parse(stringNow);


            calendar.setTime(date);
            calendar2.setTime(date2);
            return isSameDay(calendar, calendar2);
        }catch (Exception e){
            e.printStackTrace();
            return  false;
        }
    }

    public static boolean isSameDay(Calendar calendar, Calendar calendar2) {
        if (calendar != null && calendar2 != null) {
            // Era is compared as well, so equal year numbers in different eras don't count as the
            // same day.
            return calendar.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                    calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                    calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        } else {
            return false;
        }
    }
}
