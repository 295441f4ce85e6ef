/*
 * Looks up PackageManager information for a package, defaulting to the running app, and exposes
 * its version code and name, returning -1 or null when the lookup fails.
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    private static final String tag = PackageUtils.class.getSimpleName();

    /**
     * gets the application package information
     *
     * @param packageName application package name
     *
     * @return the application package information about the package name
     */
    public static PackageInfo getPackageInfo(String packageName) {
        Context context = ResUtils.getApp();
        // Without an application context it returns null and logs nothing.
        if (context == null){
            return null;
        }

        // A name that DateUtils.isEmpty reports as empty falls back to this app's own package.
        if (DateUtils.isEmpty(packageName)){
            packageName = context.getPackageName();
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that were uninstalled
            // but kept their data.
            info = pm.getPackageInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(tag, e.getMessage());
        }
        return info;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(null);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        // -1 means the version is unknown because no context or package info was available.
        return -1;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(null);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return null;
    }
}
