/*
 * Holds one process-wide registry that installs bridge handlers on a web view; getInstance returns
 * null until setInstance is called, and a later call replaces the earlier registry.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public abstract class JsBridgeRegistry {
    private static JsBridgeRegistry instance;

    public static JsBridgeRegistry getInstance() {
        return instance;
    }

    public static void setInstance(JsBridgeRegistry registry) {
        instance = registry;
    }

    public abstract void registerHandlers(BridgeWebView webView, Activity activity);
}
