package com.evrerel.universalapp.smarthome.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.evrerel.universalapp.smarthome.andlink.AndlinkManager;
import com.evrerel.universalapp.smarthome.bridge.handler.ApiKeyHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.CheckAndlinkReadyHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceAlarmParamHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceControlParamHandler;
import com.evrerel.universalapp.smarthome.jsbridge.handler.DeviceCurrentParamHandler;
import com.evrerel.universalapp.smarthome.jsbridge.handler.DeviceHistoryParamHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceInfoHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.GatewayPingHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.JsBridgeRegistry;
import com.evrerel.universalapp.smarthome.jsbridge.handler.StartAndlinkHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class SmartHomeJsBridge extends JsBridgeRegistry {
    private AndlinkManager andlinkManager;

    public SmartHomeJsBridge(Context context) {
        andlinkManager = AndlinkManager.getInstance(context);
    }

    @Override
    public void registerHandlers(BridgeWebView webView, Activity activity) {
        webView.registerHandler("checkIfReadyForAndlink", new CheckAndlinkReadyHandler(andlinkManager));
        webView.registerHandler("fetchDeviceControlParam", new DeviceControlParamHandler(webView));
        webView.registerHandler("fetchDeviceAlarmParam", new DeviceAlarmParamHandler(webView));
        webView.registerHandler("fetchDeviceCurrentParam", new DeviceCurrentParamHandler(webView));
        webView.registerHandler("fetchDeviceHistoryParam", new DeviceHistoryParamHandler(webView));
        webView.registerHandler("startAndlink", new StartAndlinkHandler(andlinkManager));
        webView.registerHandler("fetchDeviceInfo", new DeviceInfoHandler());
        webView.registerHandler("gatewayPing", new GatewayPingHandler());
        webView.registerHandler("getApikey", new ApiKeyHandler(webView));
    }
}
