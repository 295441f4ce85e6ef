package com.ixnezo.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the device-kit maker's system info (com.ixnezo.system.SystemInfo): facts about
 * the phone and the app, read once by initConstantInfo.
 */
public class SystemInfo {
	private static SystemInfo _instance;

	public boolean isCallPhone;
	public String manufacturer;
	public String product;
	public String software;
	public String os;
	public String versionName;
	public int versionCode;

	public static synchronized SystemInfo getInstance() {
		if (_instance == null)
			_instance = new SystemInfo();
		return _instance;
	}

	public void initConstantInfo(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		isCallPhone = tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		manufacturer = Build.MANUFACTURER;
		product = Build.MANUFACTURER + " " + Build.MODEL;
		software = Build.VERSION.RELEASE;
		os = "Android " + Build.VERSION.RELEASE;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			versionCode = 0;
		}
	}
}
