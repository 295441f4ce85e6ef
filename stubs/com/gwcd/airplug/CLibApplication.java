package com.gwcd.airplug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the device library's application holder (com.gwcd.airplug.CLibApplication): keeps
 * the app context for the library and reads the app's authorisation code for it. The code comes
 * from the manifest meta-data "clib_auth_code"; without it there is none (null).
 */
public class CLibApplication {
	private static Context appContext;

	public static void initAppContext(Context ctx) {
		appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static String getAuthCode() {
		if (appContext == null)
			return null;
		try {
			ApplicationInfo ai = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString("clib_auth_code");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
