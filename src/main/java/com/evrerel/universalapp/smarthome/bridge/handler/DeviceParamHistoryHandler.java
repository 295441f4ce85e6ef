/*
 * Answers a JavaScript bridge call for a device's parameter history from a start date. deviceId
 * and startDate are required and are passed to SmRequestService directly. endDate,
 * ignoreInitValue, index, interval, aggregation and reduceNoise are copied into a filter map only
 * when the payload carries them, and paramName becomes a string list. The request runs on an IO
 * thread and is observed on the main thread. The raw response body goes to the page as text, while
 * bad input, request failures and unreadable bodies become a
 * resultCode/resultCodeMessage/resultCodeDesc JSON object.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmRequestService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 设备历史数据查询
 */
public class DeviceParamHistoryHandler implements BridgeHandler {

    private BridgeWebView webView;
    /**
     * Created once in the constructor and shared by every call to this handler.
     */
    private SmRequestService api;

    public DeviceParamHistoryHandler(BridgeWebView webView) {
        this.webView = webView;
        api = new SmRequestService();
    }

    @Override
    public void handler(String s, final CallBackFunction callback) {
        JSONObject json = JSON.parseObject(s);
        // Holds only the optional query options present in the payload, so absent keys are never
        // sent with default values.
        Map<String, Object> filter = new HashMap<>();
        String deviceId = "";
        if (json.containsKey("deviceId")) {
            deviceId = json.getString("deviceId");
        }

        // -1 is the "not given" sentinel, so a payload whose startDate really is -1 is rejected
        // just like a missing one.
        long startDate = -1;
        if (json.containsKey("startDate")) {
            startDate = json.getLong("startDate");
        }

        // Both deviceId and startDate are required. Either one missing returns a parameter error
        // before any request.
        if (TextUtils.isEmpty(deviceId) || startDate == -1) {
            callback.onCallBack(buildResult(SmartHomeConstant.paramErrorCode, SmartHomeConstant.paramErrorMessage,
                    SmartHomeConstant.paramErrorMessage));
            return;
        }

        // Unlike the other options, endDate is tested by reading it rather than with containsKey,
        // so "endDate": null is skipped. The value is stored unboxed as a long.
        if (json.getLong("endDate") != null) {
            filter.put("endDate", json.getLong("endDate").longValue());
        }

        // An absent key or a JSON null array leaves the list empty, and the empty list is still
        // passed on.
        ArrayList<String> paramName = new ArrayList<>();
        if (json.containsKey("paramName")) {
            JSONArray array = json.getJSONArray("paramName");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    paramName.add(array.get(i).toString());
                }
            }
        }
        if (json.containsKey("ignoreInitValue")) {
            // fastjson's getBooleanValue gives false for a null value, so a present-but-null flag
            // is sent as false.
            filter.put("ignoreInitValue", json.getBooleanValue("ignoreInitValue"));
        }

        // index and interval are forwarded as strings whatever their JSON type. aggregation is
        // forwarded as an int through getIntValue.
        if (json.containsKey("index")) {
            filter.put("index", json.getString("index"));
        }
        if (json.containsKey("interval")) {
            filter.put("interval", json.getString("interval"));
        }
        if (json.containsKey("aggregation")) {
            filter.put("aggregation", json.getIntValue("aggregation"));
        }
        if (json.containsKey("reduceNoise")) {
            filter.put("reduceNoise", json.getBooleanValue("reduceNoise"));
        }
        // The tag is the bare endpoint template with no device id or date appended.
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/{deviceId}/parametersByDate/{startDate}")
                .build();
        // startDate travels as its own argument and not inside the filter map.
        api.requestWithListFilter(deviceId, startDate, filter, paramName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object obj, String desc) {
                        // The success object is cast to ResponseBody, so the request is relied on
                        // to emit a raw body.
                        handleResponse((ResponseBody) obj, desc);
                    }

                    @Override
                    protected void onFailed(int code, String desc) {
                        // The integer code is sent as text, so 404 becomes "404".
                        String result = buildResult(code + "", desc, desc);
                        callback.onCallBack(result);
                    }

                    protected void handleResponse(ResponseBody responseBody, String desc) {
                        String result;
                        if (responseBody == null) {
                            result = buildResult(SmartHomeConstant.networkFailureCode, SmartHomeConstant.networkFailureMessage, SmartHomeConstant.networkFailureMessage);
                        } else {
                            try {
                                // string() reads the whole body once and closes it.
                                result = responseBody.string();
                            } catch (IOException e) {
                                result = buildResult(SmartHomeConstant.networkFailureCode, SmartHomeConstant.networkFailureMessage, SmartHomeConstant.networkFailureMessage);
                            }
                        }
                        callback.onCallBack(result);
                    }
                });
    }

    /**
     * Builds {"resultCode":code,"resultCodeMessage":message,"resultCodeDesc":desc} with org.json.
     * If put throws, the exception is printed and the partly filled object is returned.
     */
    private String buildResult(String code, String message, String desc) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put("resultCode", code);
            result.put("resultCodeMessage", message);
            result.put("resultCodeDesc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
