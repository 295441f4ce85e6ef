/*
 * Creates background drawables for toast frames and picks button selectors by style code.
 * createFrameDrawable chooses a shape from the Style's frame code. When no valid code is set, it
 * picks one by platform version and writes that choice back into the Style, so later calls take
 * the direct path. Corner radii are converted with dpToPx, which uses the system display metrics.
 */
package com.evrerel.universalapp.base.view.supertoasts.utils;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.base.view.supertoasts.Style;

public class ToastDrawables {

    /**
     * Frame codes: 1 gives small rounded corners, 2 large rounded corners, 3 a flat color, 4 an
     * app resource drawable. Zero, negative or unknown codes fall through to the version-based
     * default below.
     */
    public static Drawable createFrameDrawable(Style styles, int textColor) {
        if (styles.frame > 0) {
            switch (styles.frame) {
                case 1:
                    return createSmallRoundedDrawable(textColor);

                case 2:
                    return createLargeRoundedDrawable(textColor);

                case 3:
                    return createColorDrawable(textColor);

                case 4:
                    return createResourceDrawable(textColor);

                default:
                    break;
            }
        }
        // The default is stored in the caller's Style: Lollipop and later get 3, KitKat gets 2,
        // and older platforms get 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            styles.frame = 3;

            return createColorDrawable(textColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            styles.frame = 2;

            return createLargeRoundedDrawable(textColor);
        }

        styles.frame = 1;

        return createSmallRoundedDrawable(textColor);
    }

    private static ColorDrawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    private static GradientDrawable createLargeRoundedDrawable(int backgroundColor) {
        final GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(dpToPx(24));
        drawable.setColor(backgroundColor);

        return drawable;
    }

    private static GradientDrawable createSmallRoundedDrawable(int backgroundColor) {
        final GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(dpToPx(4));
        drawable.setColor(backgroundColor);

        return drawable;
    }

    /**
     * Converts density-independent pixels using Resources.getSystem(), so no context is needed.
     * For example, 24 dp at density 2.0 gives 48 px, rounded to the nearest integer.
     */
    public static int dpToPx(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                                                    Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Style codes 1 to 3 choose a selector. Every other value gets the standard one, the same as
     * code 1.
     */
    public static int getButtonBackground(int style) {
        switch (style) {
            case 1:
                return R.drawable.selector_button_standard;

            case 2:
                return R.drawable.selector_button_kitkat;

            case 3:
                return R.drawable.selector_button_lollipop;

            default:
                return R.drawable.selector_button_standard;
        }
    }

    /**
     * The color argument is not used, so the resource's own look applies. This relies on
     * AppContextHolder already holding the application context.
     */
    private static Drawable createResourceDrawable(int backgroundColor) {
        return AppContextHolder.getInstance().getAppContext().getResources().getDrawable(R.drawable.common_toast_background);
    }
}
