package com.evrerel.universalapp.index.bridge.handler;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.a;
import com.github.lzyzsd.jsbridge.d;

public class ReloadHandler implements a {
    private WebView webView;

    public ReloadHandler(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void a(String data, d callback) {
        if (webView != null) {
            webView.reload();
        }
    }
}
