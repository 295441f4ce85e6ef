/*
 * Builds and sends requests to the business server. Each helper turns a path, plus a JSON body or
 * GET path arguments, into a RequestBuilder; build attaches it to one shared, lazily created
 * OkHttpClient. The client's interceptors add the token header and log traffic.
 * RequestCall.enqueue parses responses on OkHttp's thread and delivers results on the main thread.
 * Shared static state includes the client, the cached base URL, the file server address set after
 * login, and HeadInterceptor.token; logout clears the last two.
 */
package com.fenvato.smarthome.storage.szs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvato.cmdc.R;
import com.fenvato.common.network.JsonCallback;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.constant.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 业务服务器的请求入口。服务器地址取自设置 server_base_url，path 接在其后；
 * 请求体为 JSON，get 的参数依次作为路径段；token 请求头由 HeadInterceptor 加上。
 * post2/get2 与 post/get 走同一服务器、同样的格式。
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * Created on first use by client() and reused for every request.
     */
    private static OkHttpClient client;
    /**
     * Read once from resources and cached for the process lifetime.
     */
    private static String baseUrl;
    /**
     * 文件服务器地址，登录后由服务端下发
     */
    private static String fileApi;
    /**
     * Used to move every enqueue callback onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestBuilder post(String path, Object body) {
        // POST with the body serialized as JSON; a null body is sent as "{}".
        return new RequestBuilder("POST", url(path), jsonBody(body));
    }

    public static RequestBuilder post2(String path, Object body) {
        // Same server, method and body format as post.
        return post(path, body);
    }

    public static RequestBuilder get(String path, Object... args) {
        // GET carries no body; each arg becomes an extra path segment after path.
        return new RequestBuilder("GET", url(path, args), null);
    }

    public static RequestBuilder get2(String path, Object... args) {
        return get(path, args);
    }

    public static RequestBuilder delete(String path, Object body) {
        // DELETE sends a JSON body in the same way as post.
        return new RequestBuilder("DELETE", url(path), jsonBody(body));
    }

    /**
     * 以 multipart 表单上传文件，表单字段名为 file
     */
    public static RequestBuilder upload(String path, File file) {
        // The file goes in one multipart form part named "file", using the file's own name as the
        // filename.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(AppConstants.MULTIPART_MEDIA_TYPE, file))
                .build();
        return new RequestBuilder("POST", url(path), body);
    }

    public static void setFileApi(String url) {
        // Set after login and cleared by logout; getFileApiByAbsoluteUrl reads it.
        fileApi = url;
    }

    /**
     * 相对路径加上文件服务器地址；已是 http(s) 地址、为空或尚无文件服务器地址时原样返回
     */
    public static String getFileApiByAbsoluteUrl(String url) {
        // Returns the input unchanged when it is already absolute, null or empty, or when no file
        // server is set yet.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || TextUtils.isEmpty(fileApi)) {
            return url;
        }
        // Avoids a double slash: "files/" plus "/a.jpg" gives "files/a.jpg".
        if (fileApi.endsWith("/") && url.startsWith("/")) {
            return fileApi + url.substring(1);
        }
        // Adds the missing slash: "files" plus "a.jpg" gives "files/a.jpg".
        if (!fileApi.endsWith("/") && !url.startsWith("/")) {
            return fileApi + "/" + url;
        }
        // Exactly one side has a slash, so plain joining yields a single one.
        return fileApi + url;
    }

    /**
     * 登出：清除 token 和文件服务器地址
     */
    public static void logout() {
        // The cached client and base URL are kept; only per-login state is cleared.
        HeadInterceptor.token = null;
        fileApi = null;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // HeadInterceptor runs first, so LoggerInterceptor receives the request after the
            // token header is set; connect, read and write each time out after 30 seconds.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new HeadInterceptor())
                    .addInterceptor(new LoggerInterceptor("okhttp", false))
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    private static synchronized String baseUrl() {
        if (baseUrl == null) {
            // Requires the app instance behind ResUtils to be available before the first request.
            baseUrl = ResUtils.getApp().getString(R.string.server_base_url);
        }
        return baseUrl;
    }

    private static HttpUrl url(String path, Object... args) {
        // HttpUrl.get throws IllegalArgumentException if the configured base URL is malformed.
        HttpUrl.Builder builder = HttpUrl.get(baseUrl()).newBuilder();
        // Empty pieces are skipped, so leading, trailing or doubled slashes in path add no empty
        // segments; "/device/info/" gives device then info.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.addPathSegment(segment);
            }
        }
        // Each argument is encoded as one segment via String.valueOf, so a null argument becomes
        // "null" and a "/" inside one is escaped, not split.
        for (Object arg : args) {
            builder.addPathSegment(String.valueOf(arg));
        }
        return builder.build();
    }

    private static RequestBody jsonBody(Object body) {
        // The media type comes from AppConstants, and a null body becomes the empty JSON object.
        return RequestBody.create(AppConstants.JSON_MEDIA_TYPE, body == null ? "{}" : JsonUtils.toJson(body));
    }

    /**
     * 一个待发送的请求
     */
    public static class RequestBuilder {
        private final Request.Builder builder;

        RequestBuilder(String method, HttpUrl url, RequestBody body) {
            // OkHttp requires a null body for GET and accepts the bodies given for POST and
            // DELETE.
            builder = new Request.Builder().url(url).method(method, body);
        }

        public RequestBuilder addHeader(String name, String value) {
            // Null values are skipped because OkHttp rejects them; setting the token header here
            // stops HeadInterceptor from replacing it.
            if (value != null) {
                builder.addHeader(name, value);
            }
            return this;
        }

        public RequestCall build() {
            // Each call to build creates a new Call on the shared client, so one builder can
            // produce several independent requests.
            return new RequestCall(client().newCall(builder.build()));
        }
    }

    /**
     * 已建好的请求：同步 execute，或异步 enqueue（结果在主线程回调）
     */
    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        /**
         * 同步发送，调用方负责关闭返回的 Response
         */
        public Response execute() throws IOException {
            // Blocks the calling thread until the response arrives.
            return call.execute();
        }

        /**
         * 异步发送：HTTP 状态非 2xx、网络错误、解析失败（含业务失败）都回调 onError，成功回调 onResponse
         */
        public <T> void enqueue(final JsonCallback<T> callback) {
            // OkHttp invokes these methods on its own thread; each result is posted to the main
            // thread before it reaches the callback.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // Network failures, timeouts and cancellation arrive here, reported with id 0.
                    mainHandler.post(() -> callback.onError(c, e, 0));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        // Non-2xx codes are turned into an IOException, so they reach onError like
                        // a network failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code is: " + response.code());
                        }
                        // Parsing runs on the OkHttp thread before the response is closed; an
                        // exception thrown by the callback's parser, including for a business
                        // failure, goes to onError.
                        final T result = callback.parseNetworkResponse(response, 0);
                        mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        // Catches Exception, so runtime errors from parsing are also reported and
                        // not lost on the background thread.
                        mainHandler.post(() -> callback.onError(c, e, 0));
                    } finally {
                        // Closed in every case, after parsing has read the body.
                        response.close();
                    }
                }
            });
        }
    }
}
