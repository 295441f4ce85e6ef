/*
 * Joins a named Wi-Fi network through the platform WifiManager. getSecurityType reads the latest
 * scan results to pick a cipher type, and connect builds a WifiConfiguration for a given type,
 * adds it and enables it with the other saved networks disabled. The two steps are independent:
 * connect uses whatever type it is given and does no scan of its own, so a caller usually passes
 * the type returned by getSecurityType.
 */
package com.evrerel.universalapp.smarthome.andlink;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 连接指定的 Wi-Fi（设备热点或家庭 Wi-Fi）：按加密方式生成配置，加入并启用该网络。
 */
public class WifiAutoConnectManager {

    /**
     * Security categories that the scan check can report; NOPASS also serves as the fallback when
     * no scan entry matches.
     */
    public enum WifiCipherType {
        WEP, WPA, NOPASS
    }

    /**
     * May be null; connect then returns false at once.
     */
    private final WifiManager wifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 扫描结果中该 SSID 的加密方式，找不到时按无密码处理。
     */
    public static WifiCipherType getSecurityType(Context context, String ssid) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = manager == null ? null : manager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Only the first scan entry whose SSID is exactly equal is used, so the caller
                // passes the SSID unquoted, as ScanResult reports it.
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    String capabilities = result.capabilities == null ? "" : result.capabilities;
                    // A capabilities string such as "[WPA2-PSK-CCMP][ESS]" contains "WPA", so WPA2
                    // networks also map to WPA; WPA is tested before WEP.
                    if (capabilities.contains("WPA")) {
                        return WifiCipherType.WPA;
                    } else if (capabilities.contains("WEP")) {
                        return WifiCipherType.WEP;
                    }
                    return WifiCipherType.NOPASS;
                }
            }
        }
        return WifiCipherType.NOPASS;
    }

    public boolean connect(String ssid, String password, WifiCipherType type) {
        if (wifiManager == null) {
            return false;
        }
        // Enabling the radio is only requested, not awaited; addNetwork runs right after.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and text keys wrapped in double quotes, e.g. MyHome
        // becomes "MyHome".
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == WifiCipherType.WEP) {
            // WEP uses key slot 0 with shared-key authentication.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // -1 is the failure value of addNetwork, and enableNetwork is skipped in that case;
        // passing true disables the other saved networks so the device switches to this one.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
