/*
 * Runs one request through an HttpEngine and reports to the listener. It calls onStart, then
 * onSuccess with the response, or onTimeout for connect and socket timeouts and onError for any
 * other exception. The engine is disconnected in finally, after the listener has returned.
 */
package com.evrerel.universalapp.base.http2;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * @comment: A task is used to perform request
 */
public class HttpTask implements Runnable {
    private HttpConfig config = null;
    private HttpRequest request = null;
    private HttpListener listener = null;

    public HttpTask(HttpConfig config, HttpRequest request, HttpListener listener) {
        this.config = config;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void run() {
        HttpEngine engine = null;
        try {
            // The check sits inside try, so a missing config or request reaches the listener as
            // onError rather than being thrown.
            if(config == null || request == null){
                throw new IllegalArgumentException("http config and request mush be none null");
            }
            engine = new HttpEngine(config, request);
            listener.onStart(request);

            final HttpResponse response = engine.proceed();
            // An exception thrown by onSuccess itself is caught below and reported through onError
            // as well.
            listener.onSuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                listener.onTimeout(request);
            } else {
                listener.onError(request);
            }
        } finally {
            if (engine != null) {
                // Runs after onSuccess returns, so the response body must be read within that
                // callback.
                engine.disconnect();
            }
        }
    }
}
