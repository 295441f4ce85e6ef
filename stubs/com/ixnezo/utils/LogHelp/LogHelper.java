package com.ixnezo.utils.LogHelp;

/**
 * Stand-in for the device-kit maker's logging helper (com.ixnezo.utils): writes to the Android log
 * under one tag; debug and info lines can be switched off.
 */
public class LogHelper {
	private static final String TAG = "wukit";
	private static boolean debugEnable = true;

	public static void SetAllDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static void logDebug(String msg) {
		if (debugEnable)
			android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void logInfo(String msg) {
		if (debugEnable)
			android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
