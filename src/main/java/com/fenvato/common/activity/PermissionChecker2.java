/*
 * Checks runtime permissions against the application context. It also reads the app's target SDK
 * once and keeps it in a static field shared by all instances.
 */
package com.fenvato.common.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker2 {

    /**
     * -1 means not read yet. The value stays -1 if the package lookup fails, so a later call tries
     * again.
     */
    public static int cachedTargetSdkVersion = -1;
    private final Context appContext;

    public PermissionChecker2(final Context context) {
        super();
        this.appContext = context.getApplicationContext();
        // Fills the static cache during construction; the returned value is not used here.
        getTargetSdkVersion(context);
    }

    /**
     * Stops at the first denied permission and returns true. With no arguments, or when none are
     * denied, it returns false.
     */
    public boolean hasAnyPermissionDenied(final String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionDenied(final String permission) {
        return ContextCompat.checkSelfPermission(this.appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static int getTargetSdkVersion(final Context context) {
        if (cachedTargetSdkVersion != -1) {
            return cachedTargetSdkVersion;
        }

        try {
            cachedTargetSdkVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return cachedTargetSdkVersion;
    }
}
