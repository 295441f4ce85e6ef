/*
 * Shared background and main-thread execution: a scheduled pool sized to the processor count,
 * created when the class loads, plus a Handler on the main Looper. SearchDevice starts its scans
 * through runInThreadPool; the delayed variants take milliseconds.
 */
package com.evrerel.universalapp.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    private static ScheduledExecutorService mExecutorService;

    private static Handler mDefaultHandler;

    static {
        mExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
        mDefaultHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainThreadHandler() {
        return mDefaultHandler;
    }

    public static void runInThreadPool(Runnable runnable) {
        mExecutorService.execute(runnable);
    }

    public static void runInThreadPoolDelayed(Runnable runnable, long delayMillis) {
        mExecutorService.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runInUIThread(Runnable runnable) {
        // The runnable is queued on the main thread's message queue even when called from that
        // thread, so it never runs inside this call.
        mDefaultHandler.post(runnable);
    }

    public static void runInUIThreadDelayed(Runnable runnable, long delayMillis) {
        mDefaultHandler.postDelayed(runnable, delayMillis);
    }
}
