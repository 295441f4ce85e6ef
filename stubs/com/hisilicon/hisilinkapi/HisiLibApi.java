package com.hisilicon.hisilinkapi;

import com.ixnezo.clib.CLib;

/**
 * Stand-in for HiSilicon's Wi-Fi multicast provisioning library (com.hisilicon.hisilinkapi, a
 * native SDK not served here). setNetworkInfo takes the credentials of one config session; the
 * first multicast after it reaches the doorbell waiting for them, which then joins the
 * network (through the device library stand-in).
 */
public class HisiLibApi {
	private static String ssid;
	private static String pwd;
	private static boolean heard;

	/**
	 * secType is 0 for an open network, 2 for a PSK one; a PSK network needs a password.
	 */
	public static synchronized int setNetworkInfo(int secType, int ip, int port, int online, String ssid, String pwd, String param) {
		if (ssid == null || ssid.length() == 0 || (secType != 0 && (pwd == null || pwd.length() == 0)))
			return -1;
		HisiLibApi.ssid = ssid;
		HisiLibApi.pwd = pwd;
		heard = false;
		return 0;
	}

	public static synchronized int startMulticast() {
		if (ssid == null)
			return -1;
		if (!heard)
			CLib.hisiConfigHeard(ssid, pwd);
		heard = true;
		return 0;
	}

	public static synchronized int stopMulticast() {
		return 0;
	}
}
