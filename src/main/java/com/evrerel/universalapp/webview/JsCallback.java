/*
 * Entry point for script calls that carry a target URL and JSON data.
 */
package com.evrerel.universalapp.webview;

/**
 * JS回调接口
 */
public interface JsCallback {
    void callScript(String url, String jsonData);
}
