/*
 * File helpers: create a file together with its parent folders, delete while treating an absent
 * file as done, pick a storage root, and read a whole file as Base64 text. getStorageDir uses
 * external storage when it is mounted and falls back to the app's internal files folder;
 * PictureCompressor builds its cache path on it. Errors come back as null or false rather than as
 * exceptions.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class FileUtil {
    private static final Pattern safePathPattern = Pattern.compile("[\\w%+,./=_-]+");
    private static AppLogger log = AppLogger.getLogger("FileUtil");

    /**
     * Returns the existing file untouched, a newly created empty file, or null when the path is
     * empty or creation fails.
     */
    public static File createFileIfAbsent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return file;
        } else {
            boolean ret = false;
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored; if the parents cannot be made, createNewFile
                // throws and null is returned.
                parent.mkdirs();
            }
            try {
                ret = file.createNewFile();
            } catch (IOException e) {
                ret = false;
            }
            return ret ? file : null;
        }

    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            // An absent file counts as already deleted.
            return true;
        }
        return file.delete();
    }

    public static String getStorageDir(Context context) {
        String storageDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState())) {
            storageDir = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            storageDir = context.getFilesDir().getAbsolutePath();
        }
        return storageDir;
    }

    /**
     * Reads in a single read sized by available(), then passes the bytes to Base64. Returns
     * null if the file cannot be opened.
     */
    public static String readFileToString(File file) {
        String content = null;
        InputStream in = null;
        try {

            try {
                in = new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
                return content;
            }
            byte[] buffer = new byte[0];
            try {
                // The buffer is sized from available(), and only the len bytes that the single
                // read filled are passed to the encoder.
                buffer = new byte[in.available()];
                int len = in.read(buffer);
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines. If reading fails,
                // content stays null.
                content = android.util.Base64.encodeToString(buffer, 0, len, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // The stream is closed on every path, including the early return when opening fails.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
