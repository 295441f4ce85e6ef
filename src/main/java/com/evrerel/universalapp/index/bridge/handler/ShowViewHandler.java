/*
 * Makes the container given at construction visible when the web page asks, but only if it holds
 * at least one child; the payload and callback are ignored.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class ShowViewHandler implements BridgeHandler {
    private ViewGroup container;

    public ShowViewHandler(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        if (container != null && container.getChildCount() != 0) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
