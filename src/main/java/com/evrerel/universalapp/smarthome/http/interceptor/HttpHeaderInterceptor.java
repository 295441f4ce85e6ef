package com.evrerel.universalapp.smarthome.http.interceptor;

import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rewrites each request before it proceeds. The API_KEY branch runs only when addApiKey is true,
 * which the no-argument constructor sets.
 */
public class HttpHeaderInterceptor implements Interceptor {

    private boolean addApiKey = true;

    public HttpHeaderInterceptor() {
        this.addApiKey = true;
    }

    /**
     * Passing false skips the API_KEY branch entirely.
     */
    public HttpHeaderInterceptor(boolean hasApiKey) {
        this.addApiKey = hasApiKey;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        AppLogger.getLogger("HttpHeaderInterceptor").logDebug("intercept: " + request.a().a().toString());

        Request.Builder builder = request.newBuilder();
        builder.b("Content-Type", "application/json;charset=UTF-8");
        if (addApiKey) {
            if(request.a().a().toString().contains("/cloud/json/loginByKey")) {
                // loginByKey carries its own key: keep the one set on the request
                builder.b("API_KEY");
                builder.b("API_KEY", request.header("API_KEY"));
            }else{
                // The token is read on every request, so a new token takes effect on the next call
                // without rebuilding the client.
                builder.b("API_KEY", SmartHomeDeviceManager.getInstance().getToken());
            }
        }

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
