/*
 * Bridge handler type that also exposes execute, which takes a URL directly.
 */
package com.evrerel.universalapp.index.bridge.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;

public interface JsOpenUrlHandler extends BridgeHandler {
    void execute(String url);
}
