package com.evrerel.universalapp.smarthome.bridge.handler;

import com.evrerel.universalapp.gateway.GatewayManager;
import com.evrerel.universalapp.gateway.base.callback.GatewayPingCallback;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class GatewayPingHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // The ping result is not passed back to the page
        GatewayManager.getInstance().ping(new GatewayPingCallback() {
        });
    }
}
