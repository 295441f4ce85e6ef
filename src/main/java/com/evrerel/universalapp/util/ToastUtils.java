/*
 * Shows short messages either as a single reused system Toast or, when given an Activity, as a
 * styled SuperToast. The overloads without a context use the application context stored by
 * setContext, which must be called first. The overloads that take a context go through
 * showToastWithDuration, which skips empty messages and background state, moves to the UI thread
 * if needed and takes the SuperToast path only for Activity contexts. System toasts appear at the
 * top centre, 150 pixels down.
 */
package com.evrerel.universalapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.supertoasts.BaseSuperToast;
import com.evrerel.universalapp.base.view.supertoasts.SuperToast;
import com.evrerel.universalapp.base.view.supertoasts.Style;
import com.evrerel.universalapp.sdk.Utility;

public class ToastUtils {

    private static final AppLogger logger = AppLogger.getLogger(ToastUtils.class.getSimpleName());

    private static volatile BaseSuperToast activityToast = null;
    private static volatile SuperToast superToast = null;
    private static volatile Toast toast = null;


    /**
     * Application context used for string lookup, for the system Toast and for the SuperToast
     * colour; it is null until setContext is called, and the methods that use it fail before then.
     */
    private static Context appContext;

    public ToastUtils() {
    }


    public static void setContext(Context context) {
        appContext = context;
    }

    public static void showToast(String message) {
        showToastOnUiThread(message, 2000);
    }

    public static void showToast(int resId) {
        String message = appContext.getString(resId);
        showToastOnUiThread(message, 2000);
    }

    /**
     * Reuses one static Toast, so a new message replaces the visible one instead of queueing;
     * durations above 2000 ms map to LENGTH_LONG and anything else to LENGTH_SHORT, so 3500 gives
     * long and 2000 gives short.
     */
    private static void showToastOnUiThread(final String message, final int duration) {
        Utility.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null)
                    toast = Toast.makeText(appContext, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                else {
                    toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.setText(message);
                }
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
                toast.show();
            }
        });
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 2000);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, 2000);
    }

    public static void showToast(Context context, int resId, int duration) {
        String message = context.getString(resId);
        showToast(context, message, duration);
    }

    public static void showToast(Context context, String message, int duration) {
        showToastWithDuration(context, message, duration, -1);
    }

    public static void showToastWithDuration(final Context context, final String message, final int duration, final int superToastDuration) {
        if (TextUtils.isEmpty(message)) return;

        // Shown only when context is non-null and isAppForeground returns true; otherwise the
        // call does nothing.
        if (context != null && DeviceUtil.isAppForeground(context)) {
            // On the main thread the toast is shown inline; from any other thread the display is
            // posted to the UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showActivityToast(context, message, duration, superToastDuration);
            } else {
                Utility.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showActivityToast(context, message, duration, superToastDuration);
                    }
                });
            }
        }
    }

    private static void showActivityToast(final Context context, final String message, int duration, int superToastDuration) {
        // Contexts that are not an Activity fall back to the shared system Toast, with the
        // duration passed through unchanged.
        if (!(context instanceof Activity)) {
            showToastOnUiThread(message, duration);
            return;
        }

        // Toast.LENGTH_LONG (1) becomes 3500 ms and LENGTH_SHORT (0) becomes 2000 ms; any other
        // value is used as milliseconds.
        if (Toast.LENGTH_LONG == duration) {
            duration = 3500;
        } else if (duration == 0) {
            duration = 2000;
        }

        createSuperToast(context, superToastDuration).setText(message).setDuration(duration).show();
    }

    private static SuperToast createSuperToast(Context context, int superToastDuration) {
        SuperToast superToast = SuperToast.create(context, new Style(), 1);
        configureSuperToast(superToast, superToastDuration);
        return superToast;
    }

    /**
     * Applies the shared look: frame, text size 14, colour, animation and position. A positive
     * superToastDuration is passed to setIconResource with 1; showToast never triggers this
     * because it passes -1.
     */
    private static void configureSuperToast(BaseSuperToast configuration, int superToastDuration) {
        configuration.setFrame(4).setTextSize(14)
                .setColor(appContext.getResources().getColor(R.color.cor6))
                .setAnimations(R.style.CustomAnimationToast)
                .setGravity(1, 0, 150);

        if (superToastDuration > 0)
            configuration.setIconResource(1, superToastDuration);
    }

}
