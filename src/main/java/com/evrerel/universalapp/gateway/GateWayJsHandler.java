/*
 * Handles a JS bridge call by having the gateway manager run a GatewayClient task, passing an
 * anonymous listener that overrides nothing.
 */
package com.evrerel.universalapp.gateway;

import com.evrerel.universalapp.gateway.client.GatewayClient;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class GateWayJsHandler implements BridgeHandler {

    @Override
    public void handler(String data, final CallBackFunction callback) {
        GateWayManager.getInstance().executeTask(new GatewayClient.Listener() {

        });
    }


}
