/*
 * Formats millisecond timestamps with the default locale, and offers three string emptiness checks
 * that differ in what counts as empty.
 */
package com.fenvato.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和字符串判空
 */
public class DateUtils {

    /**
     * 按 pattern 格式化时间戳（毫秒），time 为空时返回空串
     */
    public static String format(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        // A new SimpleDateFormat is made per call, so concurrent callers share no formatter; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 按 pattern 格式化时间戳（毫秒）
     */
    public static String formatDate(long time, String pattern) {
        // The argument is autoboxed, so the null branch in format never applies here.
        return format(time, pattern);
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * null、空串或文字 "null"
     */
    public static boolean isEmptyText(CharSequence text) {
        // TextUtils.isEmpty runs first, so toString is never called on null.
        return TextUtils.isEmpty(text) || "null".equals(text.toString());
    }
}
