package com.evrerel.universalapp.util;

import android.content.Context;

/**
 * 屏幕尺寸换算。
 */
public class DensityUtils {

    /** dp 转 px，四舍五入。 */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** dp 转 px，向下取整。 */
    public static int dpToPxOffset(Context context, float dp) {
        return (int) (dp * DisplayUtil.getDensity(context));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
