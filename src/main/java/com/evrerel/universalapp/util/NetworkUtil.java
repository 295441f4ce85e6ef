/*
 * Reads connectivity state through ConnectivityManager and WifiManager: a numeric network type,
 * whether any network is connected, whether the active network is Wi-Fi, and the Wi-Fi SSID with
 * or without its surrounding quotes. getNetworkType takes the application context from
 * AppContextHolder, while the other methods use the context passed in.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;

public class NetworkUtil {

    private static String[] probeHosts = {"www.taobao.com", "www.sina.com.cn", "www.qq.com", "www.sogou.com", "www.baidu.com"};

    // 0: none, 1: wifi, 2: mobile, 3: mobile via cmnet
    public static int getNetworkType() {
        int netType = 0;


        Context ctx = AppContextHolder.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = connectivityManager.getActiveNetworkInfo();

        if (network == null) {
            return netType;
        }

        // A mobile network with empty extra info returns 0, the same as no network; types other
        // than mobile and Wi-Fi also return 0.
        int nType = network.getType();

        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = network.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                // The comparison ignores case, so "CMNET" also gives 3.
                if ("cmnet".equals(extraInfo.toLowerCase())) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }

        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }

        return netType;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
        // Needs an active network whose state is exactly CONNECTED; connecting or suspended states
        // give false.
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null) {
            return false;
        }
        // An active network that is not available gives false even if it is Wi-Fi.
        if (network != null && !network.isAvailable()) {
            return false;
        }
        String name = network.getTypeName();
        if (name != null) {
            // The type name must equal "WIFI" exactly, so mobile and other network names give
            // false.
            return "WIFI".equals(name);
        }
        return false;
    }

    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Returns null for no info or for the "<unknown ssid>" placeholder; otherwise the raw
        // SSID, which may still carry quotes.
        if (info != null && !"<unknown ssid>".equals(info.getSSID())) {
            return info.getSSID();
        } else {
            return null;
        }
    }

    public static String getUnquotedWifiSsid(Context context) {
        String rawStr = getWifiSsid(context);

        if (TextUtils.isEmpty(rawStr)) {
            return rawStr;
        }

        // From API 17 on, one pair of surrounding double quotes is removed, so "\"Home\"" becomes
        // "Home". Unquoted names and older versions pass through, and null or "" is returned as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (rawStr.startsWith("\"") && rawStr.endsWith("\"")) {
                return rawStr.substring(1, rawStr.length() - 1);
            }
        }
        return rawStr;
    }
}
