/*
 * Broadcast receiver that turns connectivity changes into a display text. Mobile data takes
 * priority over Wi-Fi, the Wi-Fi text includes the network SSID, and otherwise a no-connection
 * text is used. The text is sent to the handler field as a message with code 6, and nothing is
 * sent when that field is null. Setting skipNext drops exactly one broadcast of any action.
 */
package com.evrerel.universalapp.base.http2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.HandlerUtil;

public class NetworkMonitor extends BroadcastReceiver {
    private static final AppLogger LOG = AppLogger.getLogger(NetworkMonitor.class.getSimpleName());

    private Handler handler;
    private Context context;
    private boolean skipNext;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LOG.logInfo("====onReceive===="+intent.getAction());
        // The flag clears itself, so only the next broadcast is skipped, and that happens before
        // its action is checked.
        if (skipNext){
            skipNext = false;
            return;
        }
        // Broadcasts with any other action are logged and otherwise ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            String connectState = null;
            // Mobile is checked first, so when both mobile and Wi-Fi report connected, the mobile
            // text is used.
            if (mobileInfo != null && mobileInfo.isConnected()) {
                LOG.logDebug("====网络变更为移动网络=====");
                connectState = context.getResources().getString(R.string.network_type_mobile);;
            } else if (wifiInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo winfo = wifiManager.getConnectionInfo();
                LOG.logDebug("====网络变更为WIFI====="+winfo.getSSID());
                // The Wi-Fi string resource is a format string that takes the SSID exactly as
                // WifiInfo returns it.
                connectState = String.format(context.getResources().getString(R.string.network_type_wifi), winfo.getSSID());
            } else{
                LOG.logDebug("====没有连接网络=====");
                connectState = context.getResources().getString(R.string.no_network_connect);
            }

            if (handler != null){
                HandlerUtil.sendMessageToHandler(handler, 6, connectState);
            }


        }
    }
}
