/*
 * Replaces ${JSESSIONID} in a URL with the session id held by the AppContextHolder singleton,
 * after removing any "JSESSIONID=" text from it. The id is fetched at the moment of each
 * replacement, so the current session is used. replace returns the new URL, or the input on a miss
 * or an exception, while replaceAsync hands it to the Callback.
 */
package com.evrerel.universalapp.index.progress;

import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionIdReplacer implements PlaceholderReplacer {
    private static final AppLogger logger = AppLogger.getLogger(SessionIdReplacer.class.getSimpleName());

    @Override
    public boolean matches(String url) {
        try {
            Matcher m0 = Pattern.compile("(\\$\\{JSESSIONID\\})").matcher(url);
            return m0.find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Example: "JSESSIONID=ABC123" becomes "ABC123". A null or empty id yields "", which deletes
     * the placeholder from the URL.
     */
    private String getSessionId() {
        String realSessionId = AppContextHolder.getInstance().getSessionId();
        if (TextUtils.isEmpty(realSessionId))
            return "";
        realSessionId = realSessionId.replace("JSESSIONID=", "");
        return realSessionId;
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        if (callback == null)
            return;
        try {
            String pattern = "(\\$\\{JSESSIONID\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            // When the URL lacks the placeholder, neither onSuccess nor onError is called.
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                // replaceAll inserts the same id at every occurrence of the placeholder.
                String result = m.replaceAll(getSessionId());
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null url, is reported through onError.
            callback.onError("exception in encryption");
        }
    }

    @Override
    public String replace(String url) {
        try {
            String pattern = "(\\$\\{JSESSIONID\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                String result = m.replaceAll(getSessionId());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a miss or after an exception, so callers always get a usable string for a
        // non-null url.
        return url;
    }
}
