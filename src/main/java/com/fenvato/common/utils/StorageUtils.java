/*
 * Reports whether external storage is mounted by comparing the platform's storage state with
 * MEDIA_MOUNTED; LogRecorder checks it before writing.
 */
package com.fenvato.common.utils;

import android.os.Environment;

public class StorageUtils {

    private static final String TAG = "com.fenvato.common.utils.f";

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState());
    }

}
