/*
 * Callbacks for the lifecycle of one request, called by HttpTask and HttpManager.
 */
package com.evrerel.universalapp.base.http2;

public interface HttpListener {
    void onStart(HttpRequest request);
    void onSuccess(HttpResponse response);
    void onError(HttpRequest request);
    void onTimeout(HttpRequest request);
    void onNetworkUnavailable(HttpRequest request);
}
