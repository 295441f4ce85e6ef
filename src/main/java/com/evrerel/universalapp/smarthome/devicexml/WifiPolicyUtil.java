/*
 * One static check of the running API level, true on API 29 (Q) and above.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.os.Build;

/**
 * 切换 Wi-Fi 的策略。
 */
public class WifiPolicyUtil {

    /**
     * Android 10 起应用不能断开系统选择的网络，此时保留当前连接，直接连接目标网络。
     */
    public static boolean shouldKeepCurrentConnection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
