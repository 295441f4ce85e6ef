/*
 * OkHttp interceptor that adds the static token as the token header on each outgoing request. It
 * leaves a request unchanged when no token is set or when the request already carries that header.
 */
package com.fenvato.smarthome.storage.szs;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上登录得到的 token 请求头；请求已带 token 头时不覆盖
 */
public class HeadInterceptor implements Interceptor {

    /**
     * Header name that both the check and the added header use.
     */
    public static final String HEADER_TOKEN = "token";

    /**
     * 登录成功后设置，登出时清空
     */
    public static String token;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local, so the emptiness check and the header value come from the same
        // token even if another thread changes it meanwhile.
        String current = token;
        // Null or empty tokens, and requests whose caller set the header through
        // RequestBuilder.addHeader, pass through untouched.
        if (TextUtils.isEmpty(current) || request.header(HEADER_TOKEN) != null) {
            return chain.proceed(request);
        }
        // header() replaces same-named headers, and the check above guarantees there are none.
        return chain.proceed(request.newBuilder().header(HEADER_TOKEN, current).build());
    }
}
