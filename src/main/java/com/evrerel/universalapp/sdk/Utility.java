/*
 * Same pattern as ThreadUtil, but with a fixed-size pool sized to the processor count next to a
 * main-Looper Handler; getmExecutorService exposes the pool itself for callers' own tasks.
 */
package com.evrerel.universalapp.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utility {

    private static Handler sMainThreadHandler;

    private static ExecutorService mExecutorService;

    private static Handler mDefaultHandler;

    static {
        mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        mDefaultHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainThreadHandler() {
        return mDefaultHandler;
    }

    public static ExecutorService getmExecutorService() {
        return mExecutorService;
    }

    public static void runInThreadPool(Runnable runnable) {
        // submit wraps the task in a Future that is discarded, so an exception thrown by runnable
        // stays in that Future and never surfaces.
        mExecutorService.submit(runnable);
    }

    public static void runInUIThread(Runnable runnable) {
        mDefaultHandler.post(runnable);
    }

    public static void runInUIThreadDelay(Runnable runnable, long delay) {
        mDefaultHandler.postDelayed(runnable, delay);
    }
}
