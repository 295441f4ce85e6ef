/*
 * Passes the page's readiness check to the shared AndLink manager, which is given the callback and
 * replies to the page itself; the request data is not parsed.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import com.evrerel.universalapp.smarthome.andlink.AndLinkManager;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class CheckAndlinkReadyHandler implements BridgeHandler {
    private AndLinkManager andlinkManager;

    public CheckAndlinkReadyHandler(AndLinkManager andlinkManager) {
        this.andlinkManager = andlinkManager;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        AppLogger.getLogger("jdoe s=" + data);
        andlinkManager.checkEnvironment(function);
    }
}
