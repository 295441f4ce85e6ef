/*
 * Static helpers for the status bar, screen size, soft keyboard, proxy, process, root and network
 * checks, and the current Wi-Fi name. getWifiSsid builds on the private getActiveNetworkInfo and
 * stripQuotes: it first requires a connected Wi-Fi network, then tries WifiManager, and falls back
 * to the network's extra info, treating the platform's unknown-SSID placeholder as no name.
 */
package com.fenvato.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * 状态栏、屏幕、软键盘和网络环境相关的工具
 */
public class StatusBarUtils {

    /**
     * The value the platform returns when no SSID is available; getWifiSsid treats it like an
     * empty name.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * 状态栏文字/图标：light 为 true 时用深色图标（浅色背景）
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags so other system UI bits are kept; only the
        // light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from API 23.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimen by name; 0 when it is not found.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth() {
        // Uses system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 触摸点落在当前输入框之外时返回 true，此时应收起键盘
     */
    public static boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The bounds are in window coordinates, so the event's x and y must be too for the
            // comparison to hold.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the border counts as outside;
            // views that are not an EditText always give false.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view is made focusable and focused first, because showSoftInput acts on the
            // focused view.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 是否设置了 HTTP 代理
     */
    public static boolean isProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Reads JVM system properties; a port of -1 counts as no proxy.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * 名为 processName 的进程是否在运行
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Exact name match; processName must be non-null because equals is called on it.
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only when the active network is a connected Wi-Fi network; Wi-Fi that is up but not
        // active gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 设备是否已 root：查找常见位置的 su
     */
    public static boolean isDeviceRooted() {
        // Only checks whether these fixed paths exist; an su binary anywhere else gives false.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前连接的 WiFi 名称（去掉引号），未连接 WiFi 或取不到时返回空串
     */
    public static String getWifiSsid(Context context) {
        if (!isWifiConnected(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // getSSID can wrap the name in quotes, so a quoted name such as "Home" becomes
                // Home.
                String ssid = stripQuotes(wifiInfo.getSSID());
                if (!TextUtils.isEmpty(ssid) && !UNKNOWN_SSID.equals(ssid)) {
                    return ssid;
                }
            }
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        // Fallback: the active network's extra info, which for Wi-Fi may also hold the quoted
        // SSID.
        String extra = info == null ? null : stripQuotes(info.getExtraInfo());
        return TextUtils.isEmpty(extra) || UNKNOWN_SSID.equals(extra) ? "" : extra;
    }

    private static String stripQuotes(String ssid) {
        // Strips only a matching pair of quotes, and needs a length over 1 so that a lone quote is
        // kept.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
