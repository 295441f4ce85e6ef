/*
 * Reloads the WebView given at construction on any bridge call, ignoring the payload and never
 * answering the callback; a null view makes it a no-op.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class ReloadHandler implements BridgeHandler {
    private WebView webView;

    public ReloadHandler(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        if (webView != null) {
            webView.reload();
        }
    }
}
