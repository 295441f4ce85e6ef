package com.ixnezo.clib;

import java.util.TimeZone;

/**
 * Time helpers of the device library.
 */
public class Timer {
	/**
	 * The phone's time zone as whole hours east of UTC, daylight saving included (UTC+8 gives 8).
	 */
	public static int getZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getOffset(System.currentTimeMillis()) / (3600 * 1000);
	}
}
