/*
 * Routes each line that OkHttp's HttpLoggingInterceptor produces to AppLogger at info level, under
 * the HttpLogger tag.
 */
package com.evrerel.universalapp.base.http.interceptor;

import com.evrerel.universalapp.util.AppLogger;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    private static AppLogger logger = AppLogger.getLogger(HttpLogger.class.getSimpleName());

    @Override
    public void log(String message) {
        logger.logInfo(message);
    }
}
