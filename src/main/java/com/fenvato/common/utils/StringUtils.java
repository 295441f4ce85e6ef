/*
 * Reports text as empty when it is null or blank after trim().
 */
package com.fenvato.common.utils;

/**
 * 字符串判空
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
