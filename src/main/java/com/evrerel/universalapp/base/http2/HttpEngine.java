/*
 * Executes one HttpRequest over HttpURLConnection after passing it through the interceptors in the
 * config. proceed starts a RealChain at index 0, and each step hands the next interceptor a chain
 * one index further along. The last step calls performRequest, which opens and configures the
 * connection, writes the headers and any body, and reads the status and body into an HttpResponse.
 * The opened connection is kept in a field so that disconnect, which HttpTask calls afterwards,
 * can release it.
 */
package com.evrerel.universalapp.base.http2;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

/**
 * @comment: A http engine served for execute all
 */
public class HttpEngine {
    private HttpRequest request;
    private HttpConfig config;
    private HttpURLConnection connection;

    private static boolean debugEnabled = true;
    private static String TAG = "HttpEngine";
    private static AppLogger LOG = AppLogger.getLogger(HttpEngine.class.getSimpleName());

    public HttpEngine(HttpConfig config, HttpRequest request) {
        this.request = request;
        this.config = config;
    }

    public HttpResponse proceed() throws IOException {
        // Starting at index 0 means the first configured interceptor sees the request before any
        // network work happens.
        Interceptor.Chain chain = new RealChain(0, request);
        return chain.proceed(request);
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private boolean hasBody(String method) {
        // Only these methods get a body written and fixed-length streaming. Any other method,
        // including GET, is sent without a body even if one is set.
        return "POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method);
    }

    private URLConnection openConnection(HttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        if (isHttps(request.getUrl())) {
            SSLContext sslContext = null;
            // With SSL enabled, the context from SslContextProvider is tried first. If that gives
            // null, or SSL is disabled, the platform default context is used.
            if (config.isSslEnabled()) {
                sslContext = SslContextProvider.getSslContext(AppContextHolder.getInstance().getContext());
            }
            if (sslContext == null) {
                try {
                    sslContext = SSLContext.getDefault();
                } catch (NoSuchAlgorithmException e) {
                    // Wrapped so that callers only have to handle IOException.
                    throw new IOException(e);
                }
            }

            HttpsURLConnection sslConnection = (HttpsURLConnection) url.openConnection();
            // Strict hostname matching is used only when prefix equals "xianshang" (ignoring case)
            // and SSL is enabled; otherwise the platform default verifier applies.
            if("xianshang".equalsIgnoreCase(HttpConstants.prefix) && config.isSslEnabled()){
                sslConnection.setHostnameVerifier(new StrictHostnameVerifier());
            } else {
                sslConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            if (sslContext != null) {
                SSLSocketFactory factory = sslContext.getSocketFactory();
                sslConnection.setSSLSocketFactory(factory);
            }
            // Stored so disconnect can close the connection; each call to openConnection
            // overwrites it.
            connection = sslConnection;
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setReadTimeout(config.getReadTimeout());
        connection.setConnectTimeout(config.getConnectTimeout());
        // Sends the charset as a plain request header named Charset; this does not change how the
        // body bytes are encoded.
        connection.setRequestProperty("Charset", config.getCharset());

        connection.setUseCaches(false);

        connection.setDoInput(true);
        // Output is enabled only when a body will actually be written, and this must be set before
        // connect.
        if (hasBody(request.getMethod()) && request.getBody() != null) {
            connection.setDoOutput(true);
        } else {
            connection.setDoOutput(false);
        }
        connection.setRequestMethod(request.getMethod());

        return connection;
    }

    private void writeBody(URLConnection connection, HttpRequest request) throws IOException {
        // The request's params are sent as request headers, each value converted with toString, so
        // a null value throws NullPointerException here.
        Map<String, Object> headers = request.getParams();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
            }
        }
        //decide to use fixed stream mode or chunk streaming mode
        configureStreaming(connection, request);
        // Headers, including this Content-Type taken from the body, must be set before connect,
        // because they cannot change afterwards.
        if (hasBody(request.getMethod()) && request.getBody() != null) {
            connection.setRequestProperty("Content-Type", request.getBody().getContentType());
            connection.connect();

            //write out body content
            OutputStream out = connection.getOutputStream();
            try {
                // The body is written straight to the socket stream under the streaming mode
                // chosen above, so getContentLength must match the number of bytes writeTo
                // produces.
                request.getBody().writeTo(out);
                out.flush();
            } finally {
                // Closing the stream in finally releases it even if writeTo throws.
                out.close();
            }
        } else {
            connection.connect();
        }
    }

    private boolean isHttps(String url) throws IOException {
        URL uriv = new URL(url);
        // A URL that cannot be parsed throws MalformedURLException, which is an IOException.
        return "https".equals(uriv.getProtocol().toLowerCase());
    }

    private void configureStreaming(URLConnection connection, HttpRequest request) throws IOException {
        if (connection == null || !(connection instanceof HttpURLConnection)) {
            return;
        }

        if (hasBody(request.getMethod()) && request.getBody() != null) {
            long contentLength = request.getBody().getContentLength();

            // From KitKat onwards the long overload of setFixedLengthStreamingMode is available.
            // Older devices have only the int overload, so the length must first pass the check
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isHttps(request.getUrl())) {
                    // The HTTPS and HTTP branches call the same inherited method, so the cast type
                    // does not change the behaviour.
                    HttpsURLConnection c = (HttpsURLConnection) connection;
                    c.setFixedLengthStreamingMode(contentLength);
                } else {
                    HttpURLConnection c = (HttpURLConnection) connection;
                    c.setFixedLengthStreamingMode(contentLength);
                }
            } else {
                // Example: a length of 3,000,000,000 would wrap to a negative int, so it is
                // refused with an IllegalArgumentException instead of being cast. Exactly
                // Integer.MAX_VALUE is refused too.
                if (contentLength >= Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("the request content larger than the system support.");
                }
                if (isHttps(request.getUrl())) {
                    HttpsURLConnection c = (HttpsURLConnection) connection;
                    c.setFixedLengthStreamingMode((int) contentLength);
                } else {
                    HttpURLConnection c = (HttpURLConnection) connection;
                    c.setFixedLengthStreamingMode((int) contentLength);
                }
            }
        } else {
            // Requests without a body get chunked mode with a chunk length of 0, which
            // HttpURLConnection replaces with its default chunk size.
            if (isHttps(request.getUrl())) {
                HttpsURLConnection c = (HttpsURLConnection) connection;
                c.setChunkedStreamingMode(0);
            } else {
                HttpURLConnection c = (HttpURLConnection) connection;
                c.setChunkedStreamingMode(0);
            }
        }
    }

    private HttpResponse readResponse(URLConnection connection, HttpRequest request) throws IOException {
        // Each header name keeps only its last value. These headers are handed only to
        // BufferedResponseBody; the response builder never receives them.
        Map<String, String> headers = new HashMap<>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields != null) {
            Set<String> keys = headerFields.keySet();
            List<String> tmp;
            for (String key : keys) {
                tmp = headerFields.get(key);
                if (tmp != null && tmp.size() > 0) {
                    headers.put(key, tmp.get(tmp.size() - 1));
                }
            }
        }

        HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
        int code = httpURLConnection.getResponseCode();
        // Codes other than 200 are only logged. HttpURLConnection makes getInputStream throw an
        // IOException for error statuses, and that exception reaches the caller.
        if(code != HttpURLConnection.HTTP_OK){
            Log.e(TAG, "response code = " + code);
        }
        // The body is read only when readString is called after this method returns, so it has to
        // be consumed in onSuccess, before HttpTask disconnects.
        ResponseBody body = new BufferedResponseBody(headers, connection.getInputStream());

        HttpResponse.Builder builder = new HttpResponse.Builder();
        // Uses the engine's original request rather than the one passed down the chain, so changes
        // made by interceptors do not show in response.getRequest().
        builder.setRequest(this.request)
                .setBody(body)
                .setCode(httpURLConnection.getResponseCode());
        return builder.build();
    }

    /**
     * Holds one position in the interceptor list together with the request as it stands at that
     * step.
     */
    public class RealChain implements Interceptor.Chain {
        private int index = 0;
        private HttpRequest request = null;

        public RealChain(int index, HttpRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRequest getRequest() {
            return request;
        }

        @Nullable
        @Override
        public HttpResponse proceed(HttpRequest request) throws IOException {
            // Example: with two interceptors, index 0 calls the header interceptor with a chain at
            // index 1, and that chain calls logging with a chain at index 2. At index 2 the index
            // equals the list size, so the request goes to the network.
            if (index < config.getInterceptors().size()) {
                Interceptor.Chain chain = new RealChain(index + 1, request);
                Interceptor interceptor = config.getInterceptors().get(index);
                // The interceptor decides whether to call chain.proceed; if it returns without
                // doing so, no connection is opened.
                return interceptor.intercept(chain);
            }
            return performRequest(request);
        }
    }

    /**
     * perform request and return http response
     *
     * @param request http request
     * @return http response
     * @throws java.io.IOException
     */
    private HttpResponse performRequest(HttpRequest request) throws IOException {
        // The order matters: the connection is configured before connect, the body is written
        // after the headers, and the response is read only once the body has been sent.
        URLConnection connection = openConnection(request);
        writeBody(connection, request);
        return readResponse(connection, request);
    }

}
