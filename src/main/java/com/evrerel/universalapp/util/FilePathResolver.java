/*
 * Resolves a Uri to a readable file path and compresses the image there to JPEG bytes. resolve
 * tries the Uri path, then the provider's DATA column, then a copy into the cache directory;
 * compressToBytes calls it on the stored uri.
 */
package com.evrerel.universalapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将Uri解析为本地文件路径
 */
public class FilePathResolver {

    private Context context;
    private Uri uri;

    public FilePathResolver(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * 将图片缩放到不超过maxWidth x maxHeight，再降低质量直到不超过maxBytes；读不到图片时返回null
     */
    public byte[] compressToBytes(int maxWidth, int maxHeight, int maxBytes) {
        String path = resolve(context, uri);
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; both are -1
        // if the file cannot be decoded, which leaves sample at 1 and makes the next decode return
        // null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both sides fit: a 4000x3000 image with limits 1280x1280
        // gives 2000x1500 at sample 2, then 1000x750 at sample 4.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Quality steps through 100, 90, ... 10; if even quality 10 exceeds maxBytes, that last
        // attempt is still returned.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * file://直接取路径；content://先查媒体库路径，查不到则复制到缓存目录
     */
    public static String resolve(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A failed query is logged and falls through to the copy, just like a null cursor, an
            // empty result or a missing column.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "choose_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, which gives null; try-with-resources closes both
            // streams either way.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Returns the absolute path of the finished copy; read or write errors give null.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
