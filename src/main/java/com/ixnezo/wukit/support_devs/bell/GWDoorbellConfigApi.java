/*
 * Starts and stops doorbell Wi-Fi configuration from an SSID and password, taking a callback for
 * results.
 */
package com.ixnezo.wukit.support_devs.bell;

public interface GWDoorbellConfigApi {
    int startDoorbellConfig(String ssid, String wifiPsw, GWDoorbellCallbackApi callback);

    int startDoorbellConfig(String ssid,String wifiPsw, GWDoorbellCallbackApi callback ,int time,int flag);

    int stopDoorbellConfig();
}
