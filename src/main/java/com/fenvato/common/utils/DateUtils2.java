/*
 * Formats the current time, or a given epoch-millisecond value, as text, and parses two text
 * layouts back to epoch milliseconds. Each method builds its own SimpleDateFormat, which is not
 * thread-safe, so the methods share no formatter and can be called from any thread. All of them
 * use the device's default time zone.
 */
package com.fenvato.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    private static final String TAG = "com.fenvato.common.utils.t";

    /**
     * 获取当前时间 yyyymmdd
     *
     * @return yyyymmdd
     */
    public static String getCurrentDateCompact() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转timestamp
     *
     * @throws ParseException
     */
    public static Long parseDateTime(String datetime) throws ParseException {
        // Parsing is lenient and stops at the end of the pattern, so trailing text is ignored.
        // Input that does not fit the pattern throws ParseException rather than returning null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(datetime);
        LogUtils.debug(TAG, datetime + "-->" + d.getTime());
        return d.getTime();
    }



    /**
     * 将紧凑日期时间字符串解析为毫秒数
     *
     * @param datetime yyyyMMdd HHmmss
     * @throws ParseException
     */
    public static Long parseCompactDateTime(String datetime)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
        Date d = sdf.parse(datetime);
        LogUtils.debug(TAG, datetime + "-->" + d.getTime());
        return d.getTime();
    }

    /**
     * yyyyMMdd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        // The time part keeps its colons, unlike the pattern that parseCompactDateTime accepts, so
        // that method cannot read this output back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * yyyy-MM-dd
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date());
    }


    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        return format.format(new Date(timestamp));
    }
}
