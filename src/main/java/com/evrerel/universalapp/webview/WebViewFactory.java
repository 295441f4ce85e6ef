/*
 * Creates the web page's collaborators: a URL token injector, the JS bridge handler and its bridge
 * wrapper; it also exposes the set of allowed hosts.
 */
package com.evrerel.universalapp.webview;

import android.content.Context;

import com.evrerel.universalapp.index.progress.JsBridgeHandler;
import com.evrerel.universalapp.index.progress.PlaceholderReplacer;
import com.github.lzyzsd.jsbridge.BridgeHandler;

import java.util.Set;

public interface WebViewFactory {

    PlaceholderReplacer createInjector(Context context, String loginKey, String loginValue);

    JsBridgeHandler createJsHandler(Context context);

    BridgeHandler createBridgeWrapper(JsBridgeHandler handler);

    Set<String> getAllowedHosts();
}
