/*
 * Substitutes the literal ${appversion} placeholder in a URL with the app's displayed version.
 * matches only reports whether the placeholder occurs. replace returns the rewritten URL, or the
 * input when the placeholder is absent or an exception occurs. replaceAsync hands the rewritten
 * URL to the Callback instead of returning it.
 */
package com.evrerel.universalapp.index.progress;

import android.text.TextUtils;

import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.VersionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppVersionReplacer implements PlaceholderReplacer {
    private static final AppLogger logger = AppLogger.getLogger(AppVersionReplacer.class.getSimpleName());

    @Override
    public boolean matches(String url) {
        try {
            Matcher m0 = Pattern.compile("(\\$\\{appversion\\})").matcher(url);
            return m0.find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads VersionUtil.getCurrentShowVersion and removes every "appversion=" substring, e.g.
     * "appversion=2.3.1" becomes "2.3.1". A null or empty version yields "", so the placeholder is
     * simply deleted from the URL.
     */
    private String getAppVersion() {
        String realVersion = VersionUtil.getCurrentShowVersion();
        if (TextUtils.isEmpty(realVersion))
            return "";
        realVersion = realVersion.replace("appversion=", "");
        return realVersion;
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        if (callback == null)
            return;
        try {
            String pattern = "(\\$\\{appversion\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            // When the URL lacks the placeholder, neither onSuccess nor onError is called.
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                // replaceAll substitutes every occurrence, not only the one found above.
                String result = m.replaceAll(getAppVersion());
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported through onError, e.g. the NullPointerException that
            // Pattern.matcher throws for a null url.
            callback.onError("exception in encryption");
        }
    }

    @Override
    public String replace(String url) {
        try {
            String pattern = "(\\$\\{appversion\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                String result = m.replaceAll(getAppVersion());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no match or after an exception, so the caller always gets a
        // non-replaced URL back rather than null.
        return url;
    }
}
