/*
 * Concrete registry that binds nine page-callable names to their handlers on a given web view. The
 * constructor gets one AndLink manager from the context, and both the readiness check and the
 * device search handler share it. The alarm, control and info handlers each create their own
 * request service.
 */
package com.evrerel.universalapp.smarthome.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.evrerel.universalapp.smarthome.andlink.AndLinkManager;
import com.evrerel.universalapp.smarthome.bridge.handler.ApiKeyHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.CheckAndlinkReadyHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceAlarmParamHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceControlParamHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceParamHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceParamHistoryHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceInfoHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.GatewayPingHandler;
import com.evrerel.universalapp.smarthome.bridge.handler.JsBridgeRegistry;
import com.evrerel.universalapp.smarthome.bridge.handler.DeviceSearchHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class SmartHomeJsBridge extends JsBridgeRegistry {
    private AndLinkManager andlinkManager;

    public SmartHomeJsBridge(Context context) {
        andlinkManager = AndLinkManager.getInstance(context);
    }

    @Override
    public void registerHandlers(BridgeWebView webView, Activity activity) {
        // These names are what page scripts call, so renaming one breaks the page code that uses
        // it.
        webView.registerHandler("checkIfReadyForAndlink", new CheckAndlinkReadyHandler(andlinkManager));
        webView.registerHandler("fetchDeviceControlParam", new DeviceControlParamHandler(webView));
        webView.registerHandler("fetchDeviceAlarmParam", new DeviceAlarmParamHandler(webView));
        webView.registerHandler("fetchDeviceCurrentParam", new DeviceParamHandler(webView));
        webView.registerHandler("fetchDeviceHistoryParam", new DeviceParamHistoryHandler(webView));
        webView.registerHandler("startAndlink", new DeviceSearchHandler(andlinkManager));
        webView.registerHandler("fetchDeviceInfo", new DeviceInfoHandler());
        webView.registerHandler("gatewayPing", new GatewayPingHandler());
        webView.registerHandler("getApikey", new ApiKeyHandler(webView));
    }
}
