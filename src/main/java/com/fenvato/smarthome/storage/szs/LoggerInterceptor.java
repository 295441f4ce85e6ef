/*
 * OkHttp interceptor that logs each request's method, URL and text body. It then times the call
 * and logs the status code and elapsed milliseconds. With showResponse it also logs up to 1 MiB of
 * a text response without consuming the body that later readers need.
 */
package com.fenvato.smarthome.storage.szs;

import com.fenvato.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求和响应（经 LogUtils，敏感字段由其屏蔽）；showResponse 为 true 时也打印响应体
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logged before the call proceeds, so the request line appears even when the call then
        // fails.
        LogUtils.debug(tag, request.method() + " " + request.url() + " " + bodyText(request.body()));
        // Elapsed time covers the rest of the chain, including the network exchange.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long took = System.currentTimeMillis() - start;
        LogUtils.debug(tag, response.code() + " " + request.url() + " (" + took + "ms)");
        // Binary and multipart bodies, or an absent content type, are not printed.
        if (showResponse && response.body() != null && isText(response.body().contentType())) {
            // peekBody copies at most 1,048,576 bytes and leaves the original body unread for the
            // caller.
            ResponseBody body = response.peekBody(1024 * 1024);
            LogUtils.debug(tag, body.string());
        }
        return response;
    }

    private static String bodyText(RequestBody body) throws IOException {
        // A multipart upload has subtype "form-data" and so logs as an empty string.
        if (body == null || !isText(body.contentType())) {
            return "";
        }
        Buffer buffer = new Buffer();
        // The body is written into an in-memory buffer and read back as UTF-8.
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        // "application/json; charset=utf-8" has subtype "json" and counts as text, as does any
        // type whose main type is text.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }
}
