package com.ixnezo.wukit.kits;

/**
 * Result codes of the kit. 0 is success; negative values are errors. Library results and event
 * error numbers are turned into these codes before they reach the kit's callers.
 */
public class KitRs {
	public static final int RS_OK = 0;
	public static final int RS_ERROR = -1;
	public static final int RS_NOT_SUPPORT = -2;
	public static final int RS_ADD_USER_FAILED = -3;
	public static final int RS_NO_USER = -4;
	public static final int RS_NOT_FOUND = -5;
	public static final int RS_WIFI_NOT_ENABLE = -6;
	public static final int RS_NO_SSID = -7;
	public static final int RS_5G_SSID = -8;
	public static final int RS_TIMEOUT = -9;
	public static final int RS_INVALID_PARAM = -15;

	/**
	 * Library call results: 0 and positive values (counts) pass unchanged, the library's error
	 * codes keep their kit counterparts, and any other negative value becomes RS_ERROR.
	 */
	public static int clibRsMap(int rs) {
		if (rs >= RS_OK)
			return rs;
		if (rs >= RS_TIMEOUT || rs == RS_INVALID_PARAM)
			return rs;
		return RS_ERROR;
	}

	/**
	 * Event error numbers: 0 and positive values (progress percentages and the like) pass
	 * unchanged; errors map like call results.
	 */
	public static int clibErrMap(int err) {
		return clibRsMap(err);
	}
}
