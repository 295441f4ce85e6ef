/*
 * Converts dp to pixels and reports screen width from the context's current display metrics, which
 * are reloaded into a shared static field on every call.
 */
package com.evrerel.universalapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    private static DisplayMetrics displayMetrics;

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28 px.
        return (int) (dp * DisplayUtil.getDensity(ctx) + 0.5f);
    }

    public static float getDensity(Context ctx) {
        refreshDisplayMetrics(ctx);
        return displayMetrics.density;
    }

    public static int getScreenWidth(Context ctx) {
        refreshDisplayMetrics(ctx);
        return displayMetrics.widthPixels;
    }

    private synchronized static void refreshDisplayMetrics(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

}
