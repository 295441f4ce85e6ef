/*
 * Finishes the Activity given at construction when the web page calls it, ignoring the payload and
 * never invoking the callback; a null activity makes the call a no-op.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class CloseActivityHandler implements BridgeHandler {
    private Activity activity;

    public CloseActivityHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        if (activity != null) {
            activity.finish();
        }
    }
}
