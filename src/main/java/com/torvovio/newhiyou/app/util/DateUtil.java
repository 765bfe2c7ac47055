/*
 * Static date and time helpers, built on SimpleDateFormat and Calendar in the default locale, that
 * convert between strings, millisecond timestamps and seconds.
 */
package com.torvovio.newhiyou.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @file DateUtil
 * @brief 日期-时间工具类
 */
public class DateUtil {

    /**
     * @return 返回当前的时间戳
     */
    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Parses strTime with the given pattern and returns epoch milliseconds. Any parse error,
     * including a null strTime, is caught and yields 0. The formatter is built outside the try, so
     * an invalid pattern still throws.
     */
    public static long parseTime(String strTime, String format) {
        long time;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            time = dateFormat.parse(strTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    public static String formatTime(long timeMillis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(new Date(timeMillis));
    }

    public static int currentTimeSeconds() {
        Calendar calendar = Calendar.getInstance();
        // Divides milliseconds by 1000 and truncates. For example, 1,234,567 ms gives 1234.
        return  (int)(calendar.getTimeInMillis() / 1000);
    }

    public static String todayDateString() {
        // Formats as four-digit year, month and day separated by dots, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(new Date());
    }
}
