/*
 * Application-level OkHttp interceptor that rewrites headers on every request before it is sent.
 * It always sets a JSON Content-Type. When API keys are enabled, it also sets API_KEY from
 * SmartHomeDeviceManager's current token, except on the key login call, which keeps the key it was
 * given.
 */
package com.evrerel.universalapp.smarthome.http.interceptor;

import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {

    /**
     * When false, only Content-Type is touched, and any API_KEY already on the request passes
     * through unchanged.
     */
    private boolean addApiKey = true;

    public HttpHeaderInterceptor() {
        this.addApiKey = true;
    }

    public HttpHeaderInterceptor(boolean hasApiKey) {
        this.addApiKey = hasApiKey;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Logs the full URL, query included, at debug level.
        AppLogger.getLogger("HttpHeaderInterceptor").logDebug("intercept: " + request.url().url().toString());

        Request.Builder builder = request.newBuilder();
        // header() replaces any Content-Type the call set itself.
        builder.header("Content-Type", "application/json;charset=UTF-8");
        if (addApiKey) {
            // Login is recognised by a substring of the URL, not by the endpoint it came from.
            if(request.url().url().toString().contains("/cloud/json/loginByKey")) {
                // loginByKey carries its own key: keep the one set on the request
                builder.removeHeader("API_KEY");
                builder.header("API_KEY", request.header("API_KEY"));
            }else{
                // The token is read on each request, so a new token takes effect on the next call
                // without rebuilding the client.
                builder.header("API_KEY", SmartHomeDeviceManager.getInstance().getToken());
            }
        }

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
