/*
 * Turns an RGB hex string into a fully opaque color int by prefixing the FF alpha byte before
 * parsing.
 */
package com.evrerel.universalapp.base.view.supertoasts.utils;

import android.graphics.Color;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaletteUtils {

    public static int parseOpaqueColor(String rgb) {
        return Color.parseColor("#FF".concat(rgb));
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PaletteColors {
    }
}
