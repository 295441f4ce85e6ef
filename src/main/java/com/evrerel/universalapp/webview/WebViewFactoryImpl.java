/*
 * Singleton WebViewFactory built once by init with a script dispatcher and a user, which it passes
 * into every JsBridgeHandler it creates. getInstance returns null until init has run, so callers
 * check for null. The allowed-host set is static and filled by the constructor.
 */
package com.evrerel.universalapp.webview;

import android.content.Context;

import com.evrerel.universalapp.index.progress.JsBridgeHandler;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.github.lzyzsd.jsbridge.BridgeHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class WebViewFactoryImpl implements WebViewFactory {

    private static WebViewFactory instance;
    private static Set<String> allowedHosts = new HashSet<String>();

    private UserInfo2 user;
    private JsCallback dispatcher;

    private WebViewFactoryImpl(JsCallback dispatcher, UserInfo2 user) {
        allowedHosts.add("avas.wulian.cc");
        allowedHosts.add("testdemo.wulian.cc");
        this.dispatcher = dispatcher;
        this.user = user;
    }

    public static WebViewFactory getInstance() {
        return instance;
    }

    public static void init(JsCallback dispatcher, UserInfo2 user) {
        if (instance == null) {
            synchronized (WebViewFactoryImpl.class) {
                // Only the first init call creates the instance; later calls, even with different
                // arguments, are ignored.
                if (instance == null) {
                    instance = new WebViewFactoryImpl(dispatcher, user);
                }
            }
        }
    }

    @Override
    public PlaceholderReplacer createInjector(Context context, String loginKey, String loginValue) {
        return new TokenInjector(context, loginKey, loginValue);
    }

    @Override
    public JsBridgeHandler createJsHandler(Context context) {
        // The JsBridgeHandler gets the application context instead of the caller's, along with the
        // default EventBus.
        return new com.evrerel.universalapp.webview.JsBridgeHandler(context.getApplicationContext(), dispatcher, this, EventBus.getDefault(), user);
    }

    @Override
    public BridgeHandler createBridgeWrapper(JsBridgeHandler handler) {
        return new JsHandlerAdapter(handler);
    }

    @Override
    public Set<String> getAllowedHosts() {
        // Callers get a read-only view of the static set, and that view still reflects any later
        // additions to the set.
        return Collections.unmodifiableSet(allowedHosts);
    }
}
