/*
 * Reads package metadata through PackageManager and trims version names for display. It gives the
 * app's target SDK and the version name of any installed package. getCurrentShowVersion chains
 * these, passing the app's own version name through getShowVersionName. A failed lookup gives -1
 * for the SDK and "" for the name.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;

public class VersionUtil {
    public static int getTargetSdkVersion(){
        Context context = AppContextHolder.getInstance().getContext();
        // Stays -1 when the package lookup fails.
        int v = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppContextHolder.getInstance().getContext().getPackageName(), 0);
            v = pi.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static String getVersionNameOf(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String version = null;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = TextUtils.isEmpty(version) ? "" : version;
        return version;
    }

    // Keeps only the first three version parts and drops a "_beta" suffix.
    public static String getShowVersionName(String versionName){
        if (!TextUtils.isEmpty(versionName)){
            AppLogger.getLogger("VersionName").logInfo("VersionName=======" + versionName);
            int versionNum = RegexUtil.countMatches(versionName, "\\.");
            if (versionNum >= 3) {
                String[] result = versionName.split("\\.");
                if (result.length >= 3) {
                    versionName = result[0] + "." + result[1] + "." + result[2];
                }
                AppLogger.getLogger("VersionName").logInfo("getShowVersionName=======" + versionName);
            }
            // The cut is at the first underscore, not at "_beta" itself: "1.2.3_rc_beta" becomes
            // "1.2.3".
            if(!TextUtils.isEmpty(versionName) && versionName.toLowerCase().contains("_beta")){
                int endIndex = versionName.indexOf("_");
                versionName = versionName.substring(0,endIndex);
            }
            AppLogger.getLogger("VersionName").logInfo("getShowVersionName=======" + versionName);
        }
        // Both null and "" come back as "".
        versionName = TextUtils.isEmpty(versionName) ? "" : versionName;
        return versionName;
    }

    public static String getCurrentShowVersion() {
        return getShowVersionName(VersionUtil.getVersionNameOf(
                AppContextHolder.getInstance().getContext(),
                AppContextHolder.getInstance().getContext().getPackageName()));
    }
}
