/*
 * Replaces the ${passId} placeholder in a URL with the value from the injected UserInfo2's
 * getRealName. The account is kept by reference and read on each call, so changes to that object
 * apply to later replacements. replace falls back to the input URL, while replaceAsync reports
 * through the Callback.
 */
package com.evrerel.universalapp.index.progress;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassIdReplacer implements PlaceholderReplacer {
    private static final AppLogger logger = AppLogger.getLogger(PassIdReplacer.class.getSimpleName());
    /**
     * Must be non-null when a matching URL is processed. A null account, or a null getRealName
     * value, throws inside the try block, which yields onError or the unchanged URL.
     */
    private UserInfo2 account;

    public PassIdReplacer(UserInfo2 account) {
        this.account = account;
    }

    @Override
    public boolean matches(String url) {
        try {
            Matcher m0 = Pattern.compile("(\\$\\{passId\\})").matcher(url);
            return m0.find();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        if (callback == null)
            return;
        try {
            String pattern = "(\\$\\{passId\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            // When the placeholder is absent, no callback method is called.
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                // Every occurrence of the placeholder receives the same value.
                String passId = m.replaceAll(account.getRealName());
                callback.onSuccess(passId);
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
            String pattern = "(\\$\\{passId\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                // On an exception the try block is left before this assignment, so the method
                // returns the original url.
                url = m.replaceAll(account.getRealName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
