/*
 * Answers the web page's request for an API key. A stored token is returned at once. When none is
 * stored, a key is fetched, and the page gets that key or an empty string on failure.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import android.text.TextUtils;

import com.evrerel.universalapp.smarthome.http.repository.ResultCallback;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class ApiKeyHandler implements BridgeHandler {
    private BridgeWebView webView;

    public ApiKeyHandler(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one starts a fetch.
        if (TextUtils.isEmpty(SmartHomeDeviceManager.getInstance().getToken())) {
            SmartHomeDeviceManager.getInstance().fetchApiKey(new ResultCallback() {
                @Override
                public void onSuccess(String apiKey) {
                    function.onCallBack(apiKey);
                }

                @Override
                public void onFailure(String message) {
                    // On failure the page sees an empty string, not an error object.
                    function.onCallBack("");
                }
            });
        } else {
            function.onCallBack(SmartHomeDeviceManager.getInstance().getToken());
        }
    }
}
