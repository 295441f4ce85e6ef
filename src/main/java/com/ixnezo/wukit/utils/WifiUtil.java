package com.ixnezo.wukit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The phone's Wi-Fi as the config flows need it: state, the current network, the band and
 * security of a network, and the hotspot used by AP config.
 */
public class WifiUtil {
	public static final int AUTH_OPEN = 0;
	public static final int AUTH_WEP = 1;
	public static final int AUTH_WPA = 2;
	public static final int AUTH_WPA2 = 3;

	private final WifiManager wifiManager;
	private final ConnectivityManager connManager;
	private int savedNetworkId = -1;

	public WifiUtil(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isWifiEnable() {
		return wifiManager.isWifiEnabled();
	}

	public int getWifiState() {
		return wifiManager.getWifiState();
	}

	/**
	 * Remembers the network the phone is on, so openWifi can go back to it.
	 */
	public void saveWifiConfig() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null)
			savedNetworkId = info.getNetworkId();
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(false);
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
		if (savedNetworkId != -1) {
			wifiManager.enableNetwork(savedNetworkId, true);
			savedNetworkId = -1;
		}
	}

	/**
	 * Opens the phone's hotspot with this name and password; false where the system does not let
	 * an app do it.
	 */
	public boolean startAp(String ssid, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = pwd;
		if (pwd != null && pwd.length() > 0)
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return setWifiApEnabled(config, true);
	}

	public void closeWifiAp() {
		setWifiApEnabled(null, false);
	}

	private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			Method m = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return (Boolean) m.invoke(wifiManager, config, enabled);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isWifiConnected() {
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static String unquote(String ssid) {
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			return ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	private ScanResult findScan(String ssid) {
		List<ScanResult> list = wifiManager.getScanResults();
		if (list == null || ssid == null)
			return null;
		for (ScanResult r : list) {
			if (ssid.equals(r.SSID))
				return r;
		}
		return null;
	}

	/**
	 * True when the network is on the 5 GHz band, by the last scan or, for the network the phone
	 * is on, by its connection.
	 */
	public boolean isIn5GFreq(String ssid) {
		ScanResult r = findScan(ssid);
		if (r != null)
			return r.frequency > 4900;
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && ssid != null && ssid.equals(unquote(info.getSSID())))
			return info.getFrequency() > 4900;
		return false;
	}

	/**
	 * The security of the network by the last scan; WPA2 when it was not seen.
	 */
	public int getAuthType(String ssid) {
		ScanResult r = findScan(ssid);
		if (r == null || r.capabilities == null)
			return AUTH_WPA2;
		if (r.capabilities.contains("WPA2"))
			return AUTH_WPA2;
		if (r.capabilities.contains("WPA"))
			return AUTH_WPA;
		if (r.capabilities.contains("WEP"))
			return AUTH_WEP;
		return AUTH_OPEN;
	}

	/**
	 * The raw name of the network the phone is on; null when it is on none.
	 */
	public byte[] getOctetSSid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null)
			return null;
		String ssid = unquote(info.getSSID());
		if (ssid == null || ssid.length() == 0 || WifiManager.UNKNOWN_SSID.equals(ssid))
			return null;
		return ssid.getBytes(StandardCharsets.UTF_8);
	}
}
