/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern in the default locale and time
 * zone, building a new formatter on each call.
 */
package com.evrerel.universalapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    public static String formatTime(long timeMills, String format) {
        Date date = new Date(timeMills);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
