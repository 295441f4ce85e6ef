/*
 * Static click debouncing, plus visibility and enabled setters that tolerate null views.
 */
package com.fenvato.common.utils;

import android.view.View;

/**
 * 防止重复点击，以及可为空的控件的显示/可用状态设置
 */
public class ClickUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;
    private static int lastClickViewId = View.NO_ID;

    /**
     * 同一个控件在间隔内再次点击时返回 true，调用方应忽略这次点击
     */
    public static synchronized boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        int viewId = view == null ? View.NO_ID : view.getId();
        // Only a repeat on the same view id counts: clicks at 0 and 300 ms on one view give true,
        // while on different views they give false.
        boolean fast = viewId == lastClickViewId && now - lastClickTime < MIN_CLICK_INTERVAL;
        // The time is updated on every call, even a rejected one, so tapping steadily every 400 ms
        // keeps being rejected.
        lastClickTime = now;
        lastClickViewId = viewId;
        return fast;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
