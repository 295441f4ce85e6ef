/*
 * Image helpers that work on file paths and bitmaps: a suffix check for GIFs, EXIF orientation as
 * degrees, bitmap rotation, resolving a content URI to a path, decoding a file downsampled toward
 * a target size, and re-encoding a JPEG under a size budget. getExifRotation and rotateBitmap are
 * used together to turn photos upright, while decodeScaledBitmap limits memory and
 * compressBitmapToFile limits file size. Most failures are printed and turned into null, "" or an
 * unrotated bitmap rather than thrown.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final AppLogger log = AppLogger.getLogger(BitmapUtil.class.getSimpleName());

    public static boolean isGif(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Only the text after the last dot counts, compared without case: "a.GIF" gives true,
        // while "gif" (no dot) and "a." (dot at the end) give false.
        int idx = imagePath.lastIndexOf('.');
        if (idx > -1 && idx < imagePath.length() - 1) {
            String suffix = imagePath.substring(idx + 1).toLowerCase();
            if ("gif".equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap rotateBitmap(Bitmap inputBitmap, int degree) {
        if (inputBitmap == null) {
            return null;
        }
        // With degree 0 or a failed transform, the input bitmap itself is returned and stays
        // usable.
        Bitmap outputBitmap = inputBitmap;
        if (degree != 0) {
            inputBitmap.isMutable();
            try {
                Matrix m = new Matrix();
                m.postRotate(degree);
                outputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), m, false);
                // On success the input is recycled, so callers must use only the returned bitmap
                // afterwards.
                inputBitmap.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputBitmap;
    }

    /**
     * Maps EXIF orientation to clockwise degrees: rotate-90 gives 90, rotate-180 gives 180 and
     * rotate-270 gives 270. Normal, flipped or transposed values, and files that cannot be read,
     * give 0.
     */
    public static int getExifRotation(String path) {
        int degree = 0;
        int orientation = 1;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }
        return degree;
    }

    public static String resolveUriPath(Context context, Uri imageUri, File imageDir) throws Exception {

        if (imageUri == null) {
            return "";
        }

        // A null URI, or a query that returns no cursor, gives "".
        Cursor cursor = context.getContentResolver().query(imageUri, null, null, null, null);
        if (cursor == null) {
            return "";
        }

        try {
            cursor.moveToFirst();
            // Uses the first column of the first row and joins it under imageDir; the finally
            // block closes the cursor on every path.
            if (cursor.getColumnCount() >= 1) {
                String picPath = cursor.getString(0);

                return new File(imageDir, picPath).getPath();
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    public static Bitmap decodeScaledBitmap(String filePath, float targetHeight, float targetWidth) throws FileNotFoundException {
        log.logDebug("图片的目标尺寸为:width==" + targetWidth + ",height==" + targetHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        final int ImageWidth = opts.outWidth;
        final int ImageHeight = opts.outHeight;
        log.logDebug("处理前的图片尺寸为:weight==" + ImageWidth + ",height==" + ImageHeight);
        int inSampleSize = 0;

        // Only the longer side is compared against its own target. For example, 4000x3000 with
        // targetWidth 1080 gives inSampleSize (int)(4000/1080) = 3; square images always use 1.
        if (ImageWidth > ImageHeight) {

            if (ImageWidth > targetWidth) {
                inSampleSize = (int) (opts.outWidth / targetWidth);
            }
        } else if (ImageWidth < ImageHeight) {
            if (ImageHeight > targetHeight) {
                inSampleSize = (int) (opts.outHeight / targetHeight);
            }
        } else {
            inSampleSize = 1;
        }

        // An image already within its target leaves 0 here, which is raised to 1 so it decodes at
        // full size.
        inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;

        log.logDebug("图片的缩放比例为:1/" + inSampleSize);

        opts.inSampleSize = inSampleSize;

        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Returns null if the file cannot be decoded; the log line below then reports 0 kb.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

        if (bitmap != null) {
            log.logDebug("压缩后的图片内存为:" + bitmap.getByteCount() / 1024 + "kb");
        } else {
            log.logDebug("压缩后的图片内存为:" + 0 + "kb");
        }

        return bitmap;

    }

    /**
     * Encodes at JPEG quality 100, then retries at lower quality while the output is over aimSize
     * KB. Sizes use integer division, so anything up to aimSize*1024+1023 bytes already counts as
     * fitting.
     */
    public static void compressBitmapToFile(Bitmap bitmap, int aimSize, String filePath) {

        if (bitmap == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int option = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);

        // Lower the JPEG quality until the output fits aimSize kilobytes.
        while ((baos.toByteArray().length / 1024) > aimSize) {

            baos.reset();

            // Quality steps through 100, 90, ..., 10, then 7, 4, 1. The loop stops at 1 even if
            // the output is still too large, and that last result is written anyway.
            if (option > 10) {
                option -= 10;
            } else {
                option -= 3;
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            log.logDebug("baos image size = " + baos.toByteArray().length / 1024);

            if (option == 1) {
                break;
            }

        }

        try {
            // Overwrites filePath; IO errors are only printed and are not reported to the caller.
            FileOutputStream outputStream = new FileOutputStream(filePath);
            try {
                outputStream.write(baos.toByteArray());

                outputStream.flush();
            } finally {
                outputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
