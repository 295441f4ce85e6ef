/*
 * Reports the device's connection to the web page as a JSON string of networkType and ssid. It
 * either answers a bridge call or pushes the status unprompted to the page's wifiStatusJs handler
 * through pushStatus. Both paths build the same text via buildNetworkStatus, which maps the
 * utility's network type to the page's codes and reads the Wi-Fi name only on Wi-Fi.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.content.Context;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.NetworkUtil;
import com.github.lzyzsd.jsbridge.CustomWebView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStatusHandler implements BridgeHandler {
    private CustomWebView webView;
    private static AppLogger logger = AppLogger.getLogger(NetworkStatusHandler.class.getSimpleName());

    public NetworkStatusHandler(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        if (callback == null) {
            return;
        }
        callback.onCallBack(buildNetworkStatus());
    }

    private String buildNetworkStatus() {
        Context context = AppContextHolder.getInstance().getContext();
        int networkType = NetworkUtil.getNetworkType();
        // Type 1 becomes code 2 with the unquoted SSID, or "" if there is none. Types 2 and 3
        // become code 1 with an empty SSID, and any other value becomes 0. For example, type 3
        // yields a networkType of 1 and an empty ssid.
        switch (networkType) {
            case 1: //wifi
                String ssid = NetworkUtil.getUnquotedWifiSsid(context);
                if (ssid == null) {
                    ssid = "";
                }
                return buildNetworkJson(2, ssid);
            case 2:
            case 3:
                return buildNetworkJson(1, "");
            default:
                return buildNetworkJson(0, "");
        }
    }

    private String buildNetworkJson(int networkType, String ssid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("networkType", networkType);
            jsonObject.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.logDebug(jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Does nothing when no web view was supplied, and the page's reply is ignored.
     */
    public void pushStatus() {
        if (webView != null) {
            webView.callHandler("wifiStatusJs", buildNetworkStatus(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // do nothing
                }
            });
        }
    }
}
