/*
 * Shows toasts through one lazily created, process-wide instance that reuses a single Toast.
 * Public calls may come from any thread, because they only post to a main-looper Handler. Only the
 * posted runnables create or update the toast field, so it is touched only on the main thread.
 * Because the same Toast is reused, a new message replaces the text already showing instead of
 * queuing behind it.
 */
package com.fenvato.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvato.common.base.BaseApplication;

/**
 *   Toast 工具类
 */
public class ToastUtils {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ToastUtils instance;

    private Toast toast = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }


    public void showToast(String info) {
        showToast(info, Toast.LENGTH_SHORT);
    }

    public void showToast(int stringId) {
        showToast(stringId, Toast.LENGTH_SHORT);
    }

    public void showToast(final String info, final int duration) {
        if (TextUtils.isEmpty(info)) return;
        handler.post(() -> showToastNow(info, duration));
    }

    private void showToastNow(String info, int duration) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), info, duration);
            toast.show();
        } else {
            toast.setText(info);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public void showToast(final int stringId, final int duration) {
        // The string is resolved only to test whether it is empty. An unknown id throws here, on
        // the caller's thread, before anything is posted.
        if (TextUtils.isEmpty(ResUtils.getString4(stringId))) return;
        handler.post(() -> showToastNow(stringId, duration));
    }

    private void showToastNow(int stringId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), stringId, duration);
            toast.show();
        } else {
            toast.setText(stringId);
            toast.setDuration(duration);
            toast.show();
        }
    }
}
