package com.evrerel.universalapp.smarthome.bridge.handler;

import com.evrerel.universalapp.smarthome.andlink.AndlinkManager;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class CheckAndlinkReadyHandler implements BridgeHandler {
    private AndlinkManager andlinkManager;

    public CheckAndlinkReadyHandler(AndlinkManager andlinkManager) {
        this.andlinkManager = andlinkManager;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        AppLogger.getLogger("jdoe s=" + data);
        andlinkManager.checkIfReady(function);
    }
}
