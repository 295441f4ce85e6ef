/*
 * Hands out tagged logger instances and writes messages to the Android log, with the calling
 * thread's name put in front. getLogger reuses instances from a static LRU cache keyed by tag, so
 * repeated calls with one tag usually return the same object. Each log method writes only when
 * AppConfig.isDebug and AppConfig.isUpdating are both true and the method's priority is at or
 * above the static level. That level is fixed once, at class load, from HttpConstants.prefix.
 */
package com.evrerel.universalapp.util;

import android.util.Log;
import android.util.LruCache;

import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.base.AppConfig;

public class AppLogger {
    /**
     * Evaluated once when the class loads. VERBOSE lets all five log methods pass the level check;
     * ERROR lets only logError pass.
     */
    private static final int level = (isReleaseEnvironment() ? Log.VERBOSE : Log.ERROR);
    /**
     * With capacity 100 and sizeOf returning 1, the limit counts entries, so the 101st distinct
     * tag evicts the least recently used logger.
     */
    private static LruCache<String, AppLogger> cache = new LruCache<String, AppLogger>(100) {
        @Override
        protected int sizeOf(String key, AppLogger value) {
            return 1;
        }
    };
    private String tag;

    public static AppLogger getLogger(String tag) {

        // The get and the put are separate steps, so two threads asking for a new tag at once may
        // each create a logger; both log the same way.
        AppLogger logger = cache.get(tag);
        if (logger == null) {
            logger = new AppLogger(tag);
            cache.put(tag, logger);
        }
        return logger;
    }

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public void logVerbose(String msg) {
        if (AppConfig.isDebug && AppLogger.level <= android.util.Log.VERBOSE) {
            if (AppConfig.isUpdating) {
                // With tag "Net" on thread "main", the message "hello" is written as
                // "{Thread:main}hello".
                Log.v(tag, "{Thread:" + Thread.currentThread().getName() + "}" + msg);
            }
        }
    }

    public void logDebug(String msg) {
        if (AppConfig.isDebug && AppLogger.level <= android.util.Log.DEBUG) {
            if (AppConfig.isUpdating) {
                Log.d(tag, "{Thread:" + Thread.currentThread().getName() + "}" + msg);
            }
        }
    }

    public void logInfo(String msg) {
        if (AppConfig.isDebug && AppLogger.level <= android.util.Log.INFO) {
            if (AppConfig.isUpdating) {
                Log.i(tag, "{Thread:" + Thread.currentThread().getName() + "}" + msg);
            }
        }
    }

    public void logWarn(String msg) {
        if (AppConfig.isDebug && AppLogger.level <= android.util.Log.WARN) {
            if (AppConfig.isUpdating) {
                Log.w(tag, "{Thread:" + Thread.currentThread().getName() + "}" + msg);
            }
        }
    }

    public void logError(String msg) {
        if (AppConfig.isDebug && AppLogger.level <= android.util.Log.ERROR) {
            if (AppConfig.isUpdating) {
                Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}" + msg);
            }
        }
    }

    // True unless the server prefix points at the "xianshang" environment.
    private static boolean isReleaseEnvironment() {
        String actionServer = HttpConstants.prefix;
        if (actionServer.contains("xianshang")) {
            return false;
        } else {
            return true;
        }
    }
}
