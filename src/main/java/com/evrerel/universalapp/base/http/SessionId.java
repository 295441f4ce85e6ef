/*
 * Keeps the session id in a static field, trimmed to the text before its first semicolon.
 * setSessionId writes memory only; getSessionId falls back to the encrypted copy in the UniAppSp
 * preferences whenever memory is empty, so an empty stored value makes every call read preferences
 * again.
 */
package com.evrerel.universalapp.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.CryptoHelper;
import com.evrerel.universalapp.util.CryptoWrapper;

public class SessionId {

    private static String sessionId = "";
    private static final Object lock = new Object();

    public static void setSessionId(String data) {
        synchronized (lock) {
            sessionId = data;
            try {
                // Keeps the part before the first semicolon, e.g. "abc;Path=/" becomes "abc". A
                // null argument throws here, is caught, and leaves the field null, which
                // getSessionId treats as empty and reloads.
                String sessions[] = sessionId.split(";", -1);
                if (sessions.length > 0) {
                    sessionId = sessions[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {//内存中没有sessionId
            synchronized (lock) {
                //尝试从sp中获取sessionId
                SharedPreferences sharedPreferences = AppContextHolder.getInstance().getContext().getSharedPreferences("UniAppSp", Context.MODE_PRIVATE);
                String localSessionId = sharedPreferences.getString("sessionId", "");
                String jsessionid = CryptoWrapper.decrypt(localSessionId);
                // If this second decryption throws, the output of CryptoWrapper is kept as the
                // session id.
                try {
                    // 通过密钥解密，得到明文
                    jsessionid = CryptoHelper.decrypt(null, jsessionid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsessionid == null) {
                    jsessionid = "";
                }
                sessionId = jsessionid;
                try {
                    String sessions[] = sessionId.split(";", -1);//过滤JSESSIONID后面的expire
                    if (sessions.length > 0) {
                        sessionId = sessions[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sessionId;
    }
}
