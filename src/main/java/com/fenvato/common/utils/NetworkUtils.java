/*
 * Maps the active connection to one of four int codes; getNetworkType fetches the active
 * NetworkInfo, and getNetWorkType classifies any NetworkInfo.
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：0 无网络，1 WiFi，2 移动网络，3 其他（以太网等）
 */
public class NetworkUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 当前活动网络的类型
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        if (manager == null) {
            return NETWORK_NONE;
        }
        return getNetWorkType(manager.getActiveNetworkInfo());
    }

    /**
     * 给定网络的类型，未连接时为 0
     */
    public static int getNetWorkType(NetworkInfo info) {
        // A known but disconnected network, such as Wi-Fi that is still connecting, counts as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Every other type, for example Ethernet or Bluetooth, is reported as NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }
}
