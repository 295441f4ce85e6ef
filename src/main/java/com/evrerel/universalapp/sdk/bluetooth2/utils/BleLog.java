/*
 * Static logging wrappers that write to Android Log under one fixed tag, at four levels. Each one
 * drops the message when isPrint is false or the message is null.
 */
package com.evrerel.universalapp.sdk.bluetooth2.utils;

import android.util.Log;

public final class BleLog {
    /**
     * Public and mutable, so setting it false silences all four levels at once.
     */
    public static boolean isPrint = true;
    private static String defaultTag = "FastBle";

    public static void d(String message) {
        if (isPrint && message != null)
            Log.d(defaultTag, message);
    }

    public static void i(String message) {
        if (isPrint && message != null)
            Log.i(defaultTag, message);
    }

    public static void w(String message) {
        if (isPrint && message != null)
            Log.w(defaultTag, message);
    }

    public static void e(String message) {
        if (isPrint && message != null)
            Log.e(defaultTag, message);
    }
}
