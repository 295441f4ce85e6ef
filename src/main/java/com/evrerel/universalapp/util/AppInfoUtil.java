/*
 * Reads this app's label from PackageManager using the context's ApplicationInfo and converts it
 * to a String, giving an empty string when none is returned.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息。
 */
public class AppInfoUtil {

    /** 应用名称（清单中的 label）。 */
    public static String getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
