/*
 * Replaces the ${token} placeholder in a URL with a token fetched through LoginHandler, using the
 * login key and value given at construction. Each request gets a fresh id stored in tokenId; login
 * results come back as message 49 or 50 on TokenHandler, which calls onTokenSuccess or onTokenFail
 * on the handler's thread. Only a result whose id matches the latest request is acted on, and
 * tokenId is then cleared so the same result cannot fire twice. The URL passed to replaceAsync is
 * kept in template and handed to its callback after substitution.
 */
package com.evrerel.universalapp.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.evrerel.universalapp.login.LoginHandler;
import com.evrerel.universalapp.login.LoginListener;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Token注入实现
 */
public class TokenInjector implements PlaceholderReplacer {

    private static final AppLogger logger = AppLogger.getLogger(TokenInjector.class.getSimpleName());

    private Context context;
    private Callback callback;
    private String loginKey;
    private String loginValue;
    /**
     * Handler() with no Looper binds to the constructing thread's Looper, so an injector must be
     * created on a thread that has one, and all token results are handled on that thread.
     */
    private TokenHandler handler;
    private String tokenId = "";
    private String template;

    public TokenInjector(Context context, String loginKey, String loginValue) {
        this.context = context;
        this.loginKey = loginKey;
        this.loginValue = loginValue;
        this.handler = new TokenHandler(this);
    }

    @Override
    public boolean matches(String url) {
        // The pattern matches the literal text ${token}; any exception while matching counts as no
        // match.
        try {
            String patternStr = "(\\$\\{token\\})";
            logger.logDebug("pattern --> " + patternStr);
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        // Each call overwrites callback and template and issues a new request id, so a result for
        // an earlier call is dropped and only the latest URL is completed.
        this.callback = callback;
        this.template = url;
        requestToken(context, handler, loginKey, loginValue);
    }

    @Override
    public String replace(String url) {
        // Runs the same token request with no callback and returns an empty string at once; the
        // token result, when it arrives, clears tokenId but is delivered nowhere.
        callback = null;
        this.template = url;
        requestToken(context, handler, loginKey, loginValue);
        return "";
    }

    private String replaceToken(String url, String tokenId) {
        try {
            String patternStr = "(\\$\\{token\\})";
            logger.logDebug("pattern --> " + patternStr);
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // replaceAll substitutes every occurrence; as with any Matcher replacement, a
                // dollar sign or backslash in the token is read as a group reference or escape,
                // and any exception makes the method return null.
                url = matcher.replaceAll(tokenId);
                return url;
            } else {
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onTokenSuccess(TokenMessage content) {
        // Example: requests with ids A then B leave tokenId at B; a success for A is ignored, a
        // success for B is applied and sets tokenId to null, so a repeated B is ignored too.
        if (tokenId == null || !tokenId.equals(content.requestId)) {
            return;
        }

        logger.logDebug("getTokenSucc -> token'id : " + content.requestId);
        tokenId = null;

        if (callback != null) {
            callback.onSuccess(replaceToken(template, content.token));
        }
    }

    private void onTokenFail(TokenMessage content) {
        // These early returns come before the id check, so a failure that arrives while the
        // Activity is finishing or destroyed leaves tokenId set.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                logger.logDebug("getTokenFail -> activity is finished.");
                return;
            }
        }

        if (tokenId == null || !tokenId.equals(content.requestId)) {
            return;
        }

        logger.logDebug("getTokenFail -> token'id : " + content.requestId);
        tokenId = null;

        if (callback != null) {
            callback.onError(context.getResources().getString(R.string.index_web_token_fail));// 请求 Token失败
        }
    }

    private void onTokenTimeout(TokenMessage content) {
        logger.logDebug("getTokenTimeOut -> token'id : " + content.requestId);
    }

    private synchronized void requestToken(final Context context, final TokenHandler handler, String loginKey, String loginValue) {
        logger.logDebug("getToken");

        final String requestId = DeviceUtil.generateSerialId();
        this.tokenId = requestId;

        // The listener only packs the request id and token into a message, so state changes happen
        // in handleMessage on the handler's thread, whichever thread LoginHandler calls it from.
        LoginHandler.getInstance().login(loginKey, loginValue, new LoginListener() {
            @Override
            public void onSuccess(String accessToken) {
                TokenMessage content = new TokenMessage();
                content.requestId = requestId;
                logger.logDebug("getToken -> token is: " + accessToken);
                content.token = accessToken;
                // 49: token获取成功
                Message msg = handler.obtainMessage(49);
                msg.obj = content;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                TokenMessage content = new TokenMessage();
                content.requestId = requestId;
                // 50: token获取失败
                Message msg = handler.obtainMessage(50);
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });
    }

    private static class TokenHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep the injector alive; once it is collected,
         * messages are logged and dropped.
         */
        private WeakReference<TokenInjector> owner;

        public TokenHandler(TokenInjector activity) {
            super();
            owner = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TokenInjector activity = owner.get();

            if (activity == null) {
                logger.logInfo("IndexWebHandler -> handleMessage : no activity");
                return;
            }

            // 49: 成功, 50: 失败, 51: 超时
            if (msg.what == 49) {
                activity.onTokenSuccess((TokenMessage) msg.obj);
            } else if (msg.what == 50) {
                activity.onTokenFail((TokenMessage) msg.obj);
            } else if (msg.what == 51) {
                activity.onTokenTimeout((TokenMessage) msg.obj);
            }
        }
    }

    private static class TokenMessage {
        String requestId;//tokenId
        String token;
    }
}
