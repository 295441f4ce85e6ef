/*
 * Builds and caches the app's Retrofit and OkHttp setup in static fields. getRetrofit lazily
 * creates one shared Retrofit for the default host, while createRetrofit builds a new one per call
 * for any base URL; both reuse the same OkHttpClient, so headers, timeouts, logging and TLS
 * settings apply to every service. Gson converts bodies and the RxJava2 adapter returns
 * observables.
 */
package com.evrerel.universalapp.base.http.retrofit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.base.http.interceptor.HeaderInterceptor;
import com.evrerel.universalapp.base.http.interceptor.HttpLogger;
import com.evrerel.universalapp.base.http2.HttpConfig;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.base.http2.RequestUrlBuilder;
import com.evrerel.universalapp.base.http2.SslContextProvider;
import com.evrerel.universalapp.core.AppContextHolder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: Encapsulate Retrofit instance.
 */
public class RetrofitManager {

    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    private static HttpLoggingInterceptor loggingInterceptor;

    /**
     * Getting Retrofit instance.
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit() {
        // The default base URL is assembled once from HttpConstants.userId as scheme, token as
        // host and platformType as port, so later changes to those fields do not affect the cached
        // instance.
        if (retrofit == null) {
            String baseUrl = new RequestUrlBuilder()
                    .setScheme(HttpConstants.userId)
                    .setHost(HttpConstants.token)
                    .setPort(HttpConstants.platformType)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(baseUrl)
                    .addConverterFactory(converterFactory) // Add Gson converter
                    .addCallAdapterFactory(callAdapterFactory) // Add RxJava Observable adapter
                    .build();
        }

        return retrofit;
    }

    /**
     * Creating the Retrofit instance according to the base url.
     *
     * @param baseUrl base url
     * @return Retrofit
     */
    public static Retrofit createRetrofit(String baseUrl) {
        // Not cached: each call returns a new Retrofit, though the client underneath is shared.
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build();
    }

    private static OkHttpClient getOkHttpClient() {
        if (client == null) {
            Context context = AppContextHolder.getInstance().getContext();
            SSLContext sslContext = SslContextProvider.getSslContext(context);
            X509TrustManager trustManager = SslContextProvider.getTrustManager(context);

            // HeaderInterceptor is an application interceptor, so it runs once per call before any
            // network interceptor; the logging interceptor added below therefore sees the added
            // headers. Passing a null cache turns response caching off.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(HttpConfig.createDefault().getReadTimeout(), TimeUnit.MILLISECONDS)
                    .connectTimeout(HttpConfig.createDefault().getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .cache((okhttp3.Cache) null);

            // unmarked app logger for release xianshang only
            if (!AppConfig.buildType.contains("release_xianshang")) {
                builder.addNetworkInterceptor(getLoggingInterceptor());
            }

            // A custom socket factory is set only when both the SSL context and trust manager are
            // available; otherwise OkHttp's default TLS setup is used.
            if (sslContext != null && trustManager != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            }

            client = builder.build();
        }

        return client;
    }

    @NonNull
    private static HttpLoggingInterceptor getLoggingInterceptor() {
        // Created once and shared; BODY level logs headers and full bodies of each request and
        // response through HttpLogger.
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        return loggingInterceptor;
    }
}
