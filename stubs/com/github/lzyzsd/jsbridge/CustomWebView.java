// Stand-in for the bridge WebView that the SDK's layouts and web pages name (com.github.lzyzsd.jsbridge.CustomWebView,
// not served by any registry here), written from its callers: they use it as a BridgeWebView and a plain WebView.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

public class CustomWebView extends BridgeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
