/*
 * Wraps a JsBridgeHandler so it can be registered as a bridge handler, forwarding bridge calls and
 * URL changes to it; with a null handler both methods do nothing.
 */
package com.evrerel.universalapp.webview;

import com.evrerel.universalapp.index.bridge.handler.JsOpenUrlHandler;
import com.evrerel.universalapp.index.progress.JsBridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class JsHandlerAdapter implements JsOpenUrlHandler {
    private JsBridgeHandler handler;

    public JsHandlerAdapter(JsBridgeHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void handler(String data, CallBackFunction callBack) {
        if (handler != null) {
            handler.callHandler(data, callBack);
        }
    }

    @Override
    public void execute(String url) {
        if (handler != null) {
            handler.onUrlChanged(url);
        }
    }

}
