/*
 * Two small URL helpers: one adds a missing scheme, the other tests for a prefix starting with
 * http.
 */
package com.evrerel.universalapp.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * url格式化
     */
    public static String normalizeUrl(String url) {
        try {

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                if (url.startsWith("//")) {
                    url = "http:" + url;
                } else if (url.startsWith("/")) {
                    url = "file://" + url;
                } else {
                    url = "http://" + url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;

    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        url = url.trim();
        if (url.toLowerCase().startsWith("http")
                || url.toLowerCase().startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }

}
