package com.ixnezo.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the device-kit maker's helpers (com.ixnezo.utils.MyUtils): phone description,
 * phone id, time zone and small checks.
 */
public class MyUtils {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * Maker, model and Android version, e.g. "Google Pixel 7 Android 15".
	 */
	public static String getPhoneDesc() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	/**
	 * A stable id of this phone, derived from its Android id.
	 */
	public static String getUUID(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null)
			androidId = Build.MANUFACTURER + Build.MODEL;
		return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/**
	 * Whole hours east of UTC.
	 */
	public static int getZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (3600 * 1000);
	}

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/**
	 * The library hands out positive handles only.
	 */
	public static boolean isValidHandle(int handle) {
		return handle > 0;
	}
}
