/*
 * Picks a directory for files of a given type. It returns the app's external files directory for
 * typeName when external storage is mounted, and otherwise the internal files directory, which
 * ignores typeName.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static File getStorageDir(Context context, String typeName) {
        File dir;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = context.getExternalFilesDir(typeName);
        } else {
            dir = context.getFilesDir();
        }
        return dir;
    }
}
