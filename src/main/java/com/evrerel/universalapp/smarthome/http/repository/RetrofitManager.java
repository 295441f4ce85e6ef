/*
 * Builds Retrofit services for the smart-home HTTP APIs. A lazily created singleton builds one
 * Retrofit on the main base URL at construction, and createService reuses it. createOtherService
 * and createThirdService build a fresh client and Retrofit on two other base URLs at each call.
 * Every client gets the shared logging interceptor, HttpHeaderInterceptor, fixed timeouts, the
 * app's TLS settings and strict host-name checks. Static helpers build JSON request bodies and tie
 * an Observable to a view's lifecycle.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.http.interceptor.HttpLogger;
import com.evrerel.universalapp.base.http2.SslContextProvider;
import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.smarthome.http.interceptor.HttpHeaderInterceptor;
import com.evrerel.universalapp.smarthome.http.model.base.Property;
import com.evrerel.universalapp.util.AppLogger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Created on first use and shared by every client this manager builds.
     */
    private HttpLoggingInterceptor loggingInterceptor;

    /**
     * Selects which HttpHeaderInterceptor constructor buildClient uses; both branches end with the
     * same flag value.
     */
    private boolean addApiKeyHeader = true;

    /**
     * Builds the main Retrofit at once, so the AppConfig base URL values must be set before the
     * first getInstance call.
     */
    private RetrofitManager() {
        initRetrofit();
    }

    /**
     * volatile so the double-checked creation publishes a fully built instance.
     */
    private static volatile RetrofitManager instance;

    @NonNull
    private HttpLoggingInterceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            // BASIC keeps the API_KEY header and bodies out of the log
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }

        return loggingInterceptor;
    }

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private Retrofit retrofit;

    private OkHttpClient.Builder buildClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // As a network interceptor it runs after application interceptors, so it sees requests
        // after HttpHeaderInterceptor has changed them.
        okHttpBuilder.addNetworkInterceptor(getLoggingInterceptor());
        if (addApiKeyHeader) {
            okHttpBuilder.addInterceptor(new HttpHeaderInterceptor());
        } else {
            okHttpBuilder.addInterceptor(new HttpHeaderInterceptor(addApiKeyHeader));
        }
        // Connect is limited to 15 seconds, and reads and writes to 20 seconds each.
        okHttpBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(20L, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20L, TimeUnit.SECONDS);

        SSLContext sslContext = SslContextProvider.getSslContext(AppContextHolder.getInstance().getContext());
        X509TrustManager trustManager = SslContextProvider.getTrustManager(AppContextHolder.getInstance().getContext());
        // Unless the provider supplies both the context and the trust manager, the builder's
        // socket factory is left unset and OkHttp's default platform TLS settings apply.
        if (sslContext == null || trustManager == null) {
            SslContextProvider.createTrustAllSslContext();
        } else {
            okHttpBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        }
        // Requires the certificate host name to match the requested host.
        okHttpBuilder.hostnameVerifier(new StrictHostnameVerifier());
        return okHttpBuilder;
    }

    private void initRetrofit() {
        OkHttpClient okHttpClient = buildClient().build();

        // The base URL is the two AppConfig values joined by ":" with a trailing "/", which
        // Retrofit requires. Relative endpoint paths resolve below it, while paths starting with
        // "/" resolve from the host root.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.passId + ":" + AppConfig.sessionId + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public <T> T createService(final Class<T> service) {
        // Reuses the single Retrofit and client built at construction.
        return retrofit.create(service);
    }

    public <T> T createOtherService(final Class<T> service) {
        // Each call builds a new client and Retrofit, sharing only the logging interceptor with
        // the main service.
        OkHttpClient okHttpClient = buildClient().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.provCode + ":" + AppConfig.channelId + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(service);
    }

    public <T> T createThirdService(final Class<T> service) {
        // Same as createOtherService, but on a base URL made from the user fields.
        OkHttpClient okHttpClient = buildClient().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.userId + ":" + AppConfig.userAccount + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(service);
    }

    /**
     * Produces {"properties":[...]} with one Property per entry, in HashMap order rather than
     * insertion order. An empty map gives an empty array, and a null map throws
     * NullPointerException.
     */
    public static RequestBody buildPropertiesBody(HashMap<String, String> properties) {
        List<Property> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String paramNMane = entry.getKey();
            String paramValue = entry.getValue();
            list.add(new Property(paramNMane, paramValue));
        }
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("properties", list);
        return RequestBody.create(MediaType.parse("application/json"), jsonBody.toJSONString());
    }

    /**
     * Produces {"parameters":{"param":[...]}}, using each Param's own JSON form. A null list gives
     * an empty array.
     */
    public static RequestBody buildParamsBody(List<Param> params) {
        JSONObject result = new JSONObject();
        JSONObject parameter = new JSONObject();
        JSONArray object = new JSONArray();
        if (params != null) {
            for (Param param : params) {
                object.add(param.toJsonObject());
            }
        }
        parameter.put("param", object);
        result.put("parameters", parameter);
        AppLogger.getLogger("RetrofitManager").logDebug("request body is :" + result.toJSONString());
        return RequestBody.create(MediaType.parse("application/json"), result.toJSONString());
    }

    /**
     * 绑定页面生命周期。
     */
    public static <T> io.reactivex.Observable<T> bindLifecycle(io.reactivex.Observable<T> api, BaseView baseView) {
        // With no view, the source Observable is returned unbound.
        if (baseView == null) {
            return api;
        }
        // Fragments that are not android.app.Fragment, and any other view type, fall through and
        // get no lifecycle binding.
        if (baseView instanceof Activity) {
            return api.compose(baseView.bindLifecycle(ActivityEvent.DESTROY));  // onDestroy
        } else if (baseView instanceof Fragment) {
            return api.compose(baseView.bindLifecycle(FragmentEvent.DESTROY_VIEW)); // onDestroyView
        } else {
            return api;
        }
    }
}
