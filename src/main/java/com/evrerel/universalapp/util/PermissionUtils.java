/*
 * Wraps the AndPermission library to request runtime permissions and to check whether they are
 * held. requestPermissions starts an asynchronous request and reports back through
 * PermissionCallback, while hasPermissions answers at once. A lone contacts-read check goes to a
 * helper that, on some device models, probes the contacts provider instead of reading the
 * permission state. A deprecated single-permission check reads the context from AppContextHolder
 * and compares the target and runtime SDK levels.
 */
package com.evrerel.universalapp.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

import com.evrerel.universalapp.core.AppContextHolder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtils {
    public interface PermissionCallback {
        void grantedState(List<String> grantedPermissions, boolean isGranted);
    }

    /**
     * The request is asynchronous: the callback later gets the granted list with true or the
     * denied list with false, and a null callback makes both outcomes silent.
     */
    public static void requestPermissions(Context context, final PermissionCallback callback, String... permissionsArray) {
        AndPermission.with(context)
                .runtime()
                .permission(permissionsArray)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (callback != null) {
                            callback.grantedState(permissions, true);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (callback != null) {
                    callback.grantedState(permissions, false);
                }
            }
        }).start();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty list counts as not granted, so callers get false rather than a vacuous
        // true.
        if (permissions==null ||permissions.length==0) {
            return false;
        } else {
            // Only the exact single-element case goes to the contacts helper; READ_CONTACTS mixed
            // with other permissions goes through the library check.
            if (permissions.length == 1 && "android.permission.READ_CONTACTS".equals(permissions[0])) {
                return hasContactsPermission(context);
            } else {
                return AndPermission.hasPermissions(context, permissions);
            }
        }
    }

    /**
     * check contacts permission
     */
    private static boolean hasContactsPermission(@NonNull Context context) {
        String deviceName = Build.MODEL;
        // On models whose name contains either listed substring, the permission is judged by
        // whether a phone-contacts query returns a cursor; a thrown exception or a null cursor
        // gives false, and a returned cursor is closed at once.
        if (deviceName != null && (deviceName.toLowerCase().contains("oppo") || deviceName.toLowerCase().contains("m6 note"))) {
            ContentResolver cursor = context.getContentResolver();
            Cursor phoneCursor = null;
            try {
                phoneCursor = cursor.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (phoneCursor == null) {
                return false;
            } else {
                phoneCursor.close();
                return true;
            }
        } else {
            return AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS);
        }
    }

    @Deprecated
    public static boolean hasPermission(String checkPermission) {
        boolean hasPermission = true;
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int target = VersionUtil.getTargetSdkVersion();
            if (target >= Build.VERSION_CODES.M) {
                // targetSDK>=23，动态更新
                if (AppContextHolder.getInstance().getContext().checkSelfPermission(checkPermission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }

            } else {
                // targetSDK<23，静态更新
                int result = PermissionChecker.checkSelfPermission(AppContextHolder.getInstance().getContext(), checkPermission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        }
        return hasPermission;
    }

}
