/*
 * Starts device discovery and binding for a JavaScript bridge call. It parses deviceType and a
 * time limit in seconds from the JSON payload into fields, then hands them with the bridge
 * callback to AndLinkManager.startDeviceBind, which replies to the page. A missing or empty
 * timeLimit falls back to SmartHomeConstant.maxWaitSeconds.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.andlink.AndLinkManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class DeviceSearchHandler implements BridgeHandler {

    /**
     * Overwritten by every parseParams call, so it always holds the last request's value.
     */
    int timeLimit;
    private String deviceType;
    private AndLinkManager deviceSearcher;

    public DeviceSearchHandler(AndLinkManager deviceSearcher) {
        this.deviceSearcher = deviceSearcher;
    }

    @Override
    public void handler(String s, CallBackFunction callback) {
        // parseParams must run first because startDeviceBind reads the fields it sets.
        parseParams(s);
        deviceSearcher.startDeviceBind(deviceType, timeLimit, callback);
    }

    private void parseParams(String s) {
        JSONObject json = JSON.parseObject(s);

        // Left null when the key is absent and passed on unchanged.
        deviceType = json.getString("deviceType");
        if (json.containsKey("timeLimit")) {
            String timeLimitStr = json.getString("timeLimit");
            if (!TextUtils.isEmpty(timeLimitStr)) {
                // A non-numeric value such as "ten" throws NumberFormatException from
                // Integer.parseInt.
                timeLimit = Integer.parseInt(timeLimitStr);
            } else {
                timeLimit = SmartHomeConstant.maxWaitSeconds;
            }
        } else {
            timeLimit = SmartHomeConstant.maxWaitSeconds;
        }
    }

}
