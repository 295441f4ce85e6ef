/*
 * Horizontal ProgressBar whose progress drawable is a left-to-right two-color gradient inside a
 * ClipDrawable. The clip reveals the gradient from the start edge in proportion to progress, so
 * the filled part shows more of the gradient as progress grows.
 */
package com.evrerel.universalapp.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * 渐变色的网页加载进度条
 */
public class GradientProgressView extends ProgressBar {

    public GradientProgressView(Context context) {
        this(context, null);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        // The two-argument constructor defaults to the platform horizontal progress bar style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public GradientProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FF48C9FF"), Color.parseColor("#FF1F7AFF")});
        setProgressDrawable(new ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL));
    }

    /**
     * 设置进度，animate为true时在支持的系统上平滑过渡
     */
    @Override
    public void setProgress(int progress, boolean animate) {
        // The animated overload exists only from Android N on; older systems jump straight to the
        // new value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(progress, animate);
        } else {
            setProgress(progress);
        }
    }
}
