/*
 * Turns on the WebView settings older H5 pages use: JavaScript and script-opened windows, DOM and
 * database storage, geolocation, file access, and wide-viewport overview layout.
 */
package com.evrerel.universalapp.index.compat;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 旧版H5页面兼容设置
 */
public class OldH5Compatible {

    public static void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixing text zoom at 100 percent stops the system font size from scaling page text.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on; earlier versions keep their
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
