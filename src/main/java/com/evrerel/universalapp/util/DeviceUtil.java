/*
 * Environment helpers: a regex character check, random request ids, a foreground check for this
 * app's process, and a timed HTTP round trip that goes through server_base_url when it is
 * configured and straight to host otherwise.
 */
package com.evrerel.universalapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备与运行环境相关的工具方法。
 */
public class DeviceUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final int PING_TIMEOUT_MS = 3000;

    public static boolean containsChinese(String str) {
        // find() needs only one matching character anywhere in the string; null gives false.
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 请求序号，每次调用都不同。
     */
    public static String generateSerialId() {
        // A random UUID with its hyphens removed, which is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 本应用进程是否在前台。
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Stops at the first process whose name equals the package name; only that process's
            // importance is checked.
            if (context.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 测量到 host 的往返时延（毫秒，至少 1），失败返回 ""。配置了 server_base_url 时，
     * 测量的是到该服务器的往返时延。
     */
    public static String pingAdaptive(String host) {
        HttpURLConnection connection = null;
        try {
            String base = null;
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                base = context.getString(R.string.server_base_url);
            }
            // An empty or absent base URL falls back to a direct request to the host root;
            // otherwise host is URL-encoded into the ping query.
            URL url = TextUtils.isEmpty(base) ? new URL("http://" + host + "/")
                    : new URL(base + "ping?host=" + URLEncoder.encode(host, "UTF-8"));
            long start = System.nanoTime();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(PING_TIMEOUT_MS);
            connection.setReadTimeout(PING_TIMEOUT_MS);
            connection.setUseCaches(false);
            // Only the round trip is timed; the status code is ignored, so any HTTP status counts
            // as success.
            connection.getResponseCode();
            // Rounds up to whole milliseconds: 1500000 ns gives 2, and 0 ns gives 0, which the max
            // below raises to 1.
            long elapsedMs = (System.nanoTime() - start + 999999L) / 1000000L;
            return String.valueOf(Math.max(1L, elapsedMs));
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
