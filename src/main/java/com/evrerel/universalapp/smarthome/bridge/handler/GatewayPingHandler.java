/*
 * Lets the page start a gateway task through the shared gateway manager, with a listener that
 * overrides nothing; the page's data is ignored.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import com.evrerel.universalapp.gateway.GateWayManager;
import com.evrerel.universalapp.gateway.client.GatewayClient;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class GatewayPingHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // The ping result is not passed back to the page
        GateWayManager.getInstance().executeTask(new GatewayClient.Listener() {
        });
    }
}
