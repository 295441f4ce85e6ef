/*
 * Stateless static helpers. truncate reuses isLongerThan, so null text and text within the limit
 * come back unchanged.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import java.util.regex.Pattern;

/**
 * 设备码（扫码得到的CMEI等）校验，以及设备名称的长度判断与截取
 */
public class DeviceCodeValidator {

    // 设备码只含字母和数字
    private static final Pattern CODE = Pattern.compile("[0-9A-Za-z]+");

    public static boolean isValid(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    public static boolean isLongerThan(String text, int length) {
        return text != null && text.length() > length;
    }

    public static String truncate(String text, int length) {
        if (!isLongerThan(text, length)) {
            return text;
        }
        // Keeps the first length characters, e.g. "LivingRoomLamp" with length 6 gives "Living".
        return text.substring(0, length);
    }
}
