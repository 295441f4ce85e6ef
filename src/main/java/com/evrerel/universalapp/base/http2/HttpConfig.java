/*
 * Carries the settings HttpEngine reads for each request: read and connect timeouts in
 * milliseconds, a charset sent as a header, whether the app's own SSL context is tried, and the
 * ordered interceptor list. A Builder collects these values, and createDefault adds the header and
 * logging interceptors with SSL turned on.
 */
package com.evrerel.universalapp.base.http2;

import java.util.ArrayList;
import java.util.List;

import com.evrerel.universalapp.base.network.HeaderInterceptor;
import com.evrerel.universalapp.base.network.LoggingInterceptor;

public class HttpConfig {
    private int readTimeout = 20000;
    private int connectTimeout = 15000;
    private String charset = "UTF-8";
    private boolean sslEnabled = true;
    /**
     * This is the same list instance the builder filled, not a copy, so the order of
     * addInterceptor calls is the order in which the chain runs them.
     */
    private List<Interceptor> interceptors;

    public List<Interceptor> getInterceptors(){
        return interceptors;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getCharset() {
        return charset;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public static class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 15000;
        private String charset = "UTF-8";
        private boolean sslEnabled = true;

        /**
         * Only the interceptors and sslEnabled have setters; the timeouts and charset keep these
         * default values.
         */
        private List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setSslEnabled(boolean enable) {
            sslEnabled = enable;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }

    }

    public HttpConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        charset = builder.charset;
        interceptors = builder.interceptors;
        sslEnabled = builder.sslEnabled;
    }

    public static HttpConfig createDefault() {
        Builder builder = new Builder();
        // The header interceptor runs first and the logging interceptor second, and each one wraps
        // the rest of the chain.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new LoggingInterceptor());
        builder.setSslEnabled(true);
        return builder.build();
    }

}
