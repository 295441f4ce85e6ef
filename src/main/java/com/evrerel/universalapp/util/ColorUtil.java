/*
 * Reads colors and drawables, choosing the theme-aware overload on newer API levels and the older
 * one-argument overload below them.
 */
package com.evrerel.universalapp.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 按系统版本读取颜色和图片资源。
 */
public class ColorUtil {

    public static int getColor(Resources resources, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null theme on M and above gives the same result as the one-argument call, without
            // using the deprecated method.
            return resources.getColor(colorId, null);
        }
        return resources.getColor(colorId);
    }

    public static Drawable getDrawable(Resources resources, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(drawableId, null);
        }
        return resources.getDrawable(drawableId);
    }
}
