/*
 * Replaces ${phoneNum} in a URL with the account's getUserId value. The value goes in as plain
 * text, or as the hex form of its AES encryption through AesUtil when the URL contains
 * "&isEncrypt=1". replace and replaceAsync run the same steps. replace returns the result, or the
 * input on a miss or an exception; replaceAsync hands the result to the Callback.
 */
package com.evrerel.universalapp.index.progress;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AesUtil;
import com.evrerel.universalapp.util.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumReplacer implements PlaceholderReplacer {

    private static final AppLogger logger = AppLogger.getLogger(PhoneNumReplacer.class.getSimpleName());
    /**
     * Read on each call; a null account or a null user id throws and takes the error path.
     */
    private UserInfo2 account;

    public PhoneNumReplacer(UserInfo2 account) {
        this.account = account;
    }

    @Override
    public boolean matches(String url) {
        try {
            Matcher m0 = Pattern.compile("(\\$\\{phoneNum\\})").matcher(url);
            return m0.find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        if (callback == null)
            return;
        try {
            String pattern = "(\\$\\{phoneNum\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            // When the placeholder is absent, no callback method is called.
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                String ph = account.getUserId();
                // The flag is a plain substring test that includes the leading "&". A URL such as
                // "...?isEncrypt=1", where the flag is the first parameter, therefore gets the
                // plain value.
                if (!url.contains("&isEncrypt=1")) {
                    callback.onSuccess(m.replaceAll(ph));
                    return;
                }
                // Uses ECB with PKCS7 padding and a key made from the bytes of a fixed string in
                // the default charset, so a given user id always encrypts to the same text.
                byte[] encrypt = AesUtil.encrypt("AES/ECB/pkcs7padding",
                        "REPLACE_WITH_KEY".getBytes(), ph.getBytes());
                // The ciphertext is hex-encoded before substitution, so raw bytes never go into
                // the URL.
                String result = AesUtil.toHex(encrypt);
                callback.onSuccess(m.replaceAll(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("exception in encryption");
        }
    }

    @Override
    public String replace(String url) {
        try {
            String pattern = "(\\$\\{phoneNum\\})";
            logger.logDebug("pattern --> " + pattern);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            if (m.find()) {
                String group = m.group(0);
                logger.logDebug("group --> " + group);
                String ph = account.getUserId();
                // Returns early with the plain value; the encryption steps below run only for
                // flagged URLs.
                if (!url.contains("&isEncrypt=1")) {
                    return m.replaceAll(ph);
                }
                byte[] encrypt = AesUtil.encrypt("AES/ECB/pkcs7padding",
                        "REPLACE_WITH_KEY".getBytes(), ph.getBytes());
                String result = AesUtil.toHex(encrypt);
                url = m.replaceAll(result);
            }
        } catch (Exception e) {
            // Encryption failures land here, and the original url is returned with the placeholder
            // still in it.
            e.printStackTrace();
        }
        return url;
    }

}
