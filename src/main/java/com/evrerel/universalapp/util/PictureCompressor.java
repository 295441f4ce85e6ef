/*
 * Shrinks oversized non-GIF images by decoding them downsampled, turning them upright from EXIF,
 * and re-encoding them as JPEG into a per-user cache folder. compressIfOversized checks the file
 * size and, when it is over the limit, calls compressAndSave. That call uses
 * decodeCompressedBitmap and a FilePathResolver to get a bitmap within fixed bounds.
 * compressToLimit repeats the whole step until the result fits. The cache root is computed once
 * from the storage root and the user id and kept in a static field, so a later change of user id
 * does not move it.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCompressor {

    private static String basePath;

    public static synchronized String getAppCacheDir() {
        if (TextUtils.isEmpty(basePath)) {
            // The result looks like "<storage root>/com.evrerel.universalapp/<userId>".
            basePath = FileUtil.getStorageDir(AppContextHolder.getInstance().getContext()) + "/com.evrerel.universalapp/" + getUserId();
        }
        return basePath;
    }

    public static String getUserId() {
        return UserInfo2.getInstance().getUserId();
    }

    // File sizes are compared in kilobytes.
    public static String compressIfOversized(final String path, final int sizeMB) {
        if (BitmapUtil.isGif(path)) {
            return path;
        }
        int size;
        try {
            FileInputStream fis = new FileInputStream(path);
            // available() is taken as the file length, in whole KB; a read error keeps the
            // original path.
            size = fis.available() / 1024;
            fis.close();
        } catch (IOException e) {
            return path;
        }

        // At or under the limit, as for GIFs, the input path is returned unchanged.
        if (size <= sizeMB) {
            return path;
        } else {
            try {
                String realSuffix = getExtension(path);
                File fDic = new File(getAppCacheDir() +
                        "/msg/picture/");
                if (!fDic.exists()) {
                    fDic.mkdirs();

                }
                String zipPath = getAppCacheDir() +
                        "/msg/picture/" + System.currentTimeMillis() + realSuffix;
                compressAndSave(AppContextHolder.getInstance().getContext(), path, zipPath, 70);
                return zipPath;
            } catch (Exception e) {
                // Any failure, including a null bitmap from decoding, falls back to the original
                // path.
                return path;
            }
        }
    }

    public static String getExtension(String path) {
        // Takes the text after the last dot, lowercased, with a dot in front: "/a/IMG.JPG" gives
        // ".jpg", while a path with no dot returns the whole path with a dot in front.
        String[] frg = path.split("\\.");
        int len = frg.length;
        return ("." + frg[len - 1]).toLowerCase();
    }

    public static void compressAndSave(Context context, String path, String zipPath, int quality) throws FileNotFoundException {
        int degree2 = BitmapUtil.getExifRotation(path);
        AppLogger.getLogger("compressImage").logError("degree2=" + degree2);
        Uri uri = Uri.fromFile(new File(path));
        // degree is passed so the decode bounds match the image's stored orientation before it is
        // rotated.
        Bitmap bitmap = decodeCompressedBitmap(context, uri, degree2);

        if (degree2 != 0) {
            bitmap = BitmapUtil.rotateBitmap(bitmap, degree2);
        }

        File zipfile = new File(zipPath);
        FileOutputStream fos = new FileOutputStream(zipfile);

        // The result of compress is not checked; afterwards the stream is closed and the bitmap
        // recycled.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bitmap.recycle();
    }

    public static Bitmap decodeCompressedBitmap(Context ctx, Uri imageUri, int degree) {
        if (imageUri == null) {
            return null;
        }
        FilePathResolver res = new FilePathResolver(ctx, imageUri);
        int targetW = 1080;
        int targetH = 1920;
        // Swap the bounds for images rotated by 90 or 270 degrees.
        if (degree / 90 % 2 != 0) {
            targetH = 1080;
            targetW = 1920;
        }
        // The bounds and a budget of 512*1000 bytes go to FilePathResolver.compressToBytes; a null
        // result is treated as failure.
        byte[] data = res.compressToBytes(targetW, targetH, 512 * 1000);
        if (data == null) {
            AppLogger.getLogger("CompressPicUtil").logError("Fail to zip picture");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Repeats until the file is at most 2048 KB or is no longer replaced, and each pass writes a
     * new cache file. Returns ""
     * if the size cannot be read.
     */
    public static String compressToLimit(String imgPath){
        int size;
        String prevPath;
        do {
            // The loop stops once compressIfOversized returns its input unchanged, which happens
            // when the file is under the limit, is a GIF, or fails to compress, so it cannot keep
            // looping on the same path.
            prevPath = imgPath;
            imgPath = compressIfOversized(imgPath,2048);
            try {
                FileInputStream fis = new FileInputStream(imgPath);
                size = fis.available() / 1024;
                fis.close();
            } catch (IOException e) {
                return "";
            }
        } while (size > 2048 && !imgPath.equals(prevPath));
        return imgPath;
    }
}
