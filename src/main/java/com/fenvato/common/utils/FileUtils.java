/*
 * File and Uri helpers: sharable Uris for files, DATA column lookups, authority checks for the
 * external storage, downloads and media document providers, an external storage readiness check
 * and buffer-to-file writes. Errors are logged through LogUtils and reported as null or false
 * instead of being thrown.
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件、Uri 工具：拍照/裁剪用的 Uri，文档 Uri 的类型判断与路径查询，写文件
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 7.0 及以上通过 FileProvider（authority 为 包名.fileprovider）给出 content Uri，以下直接用文件 Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, or
            // FileProvider.getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 查询 Uri 对应的 _data 列（文件路径），查不到时返回 null
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider lacks the column; the catch logs it
                // and null is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            LogUtils.errorFromThrowable(TAG, e);
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * These authority checks call getAuthority directly, so uri must be non-null.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 确认外部存储可写，目录不存在时创建
     */
    public static boolean prepareStorage() {
        // Any state other than MEDIA_MOUNTED, read-only included, returns false before the
        // directory is checked.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 把缓冲区写入 path 指向的文件，父目录不存在时创建
     */
    public static boolean writeToFile(ByteArrayOutputStream stream, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A missing parent is created; if that fails, the method returns false without writing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // writeTo copies the whole buffer and leaves the stream's contents intact for reuse.
            stream.writeTo(out);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.errorFromThrowable(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    // Close errors are ignored, so the result is already settled once flush
                    // succeeds.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
