/*
 * Answers every bridge call, when a callback is given, with a fixed message saying the call is not
 * supported; the payload is ignored.
 */
package com.evrerel.universalapp.index.bridge.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class UnsupportedHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callback) {
        if (callback != null) {
            callback.onCallBack("not support this way to call native method !");
        }
    }
}
