/*
 * Answers a JavaScript bridge call asking for a device's current parameter values. The JSON
 * payload supplies a required deviceId and optional paramName and paramIndex arrays, and
 * SmRequestService runs the request on an IO thread. The outcome comes back through the callback
 * on the main thread. A successful response body goes to the page as its raw text. A missing
 * deviceId, a failed request or an unreadable body is instead reported as a small JSON object
 * built by buildResult, with resultCode, resultCodeMessage and resultCodeDesc.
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

import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 设备当前参数查询
 */
public class DeviceParamHandler implements BridgeHandler {
    private BridgeWebView webView;
    /**
     * One request service is created per handler in the constructor and reused for every bridge
     * call it answers.
     */
    private SmRequestService api;

    public DeviceParamHandler(BridgeWebView webView) {
        this.webView = webView;
        api = new SmRequestService();
    }

    @Override
    public void handler(String s, final CallBackFunction callback) {
        JSONObject json = JSON.parseObject(s);

        // Defaulting to the empty string makes a missing key and an empty value fail the same
        // check below.
        String deviceId = "";
        if (json.containsKey("deviceId")) {
            deviceId = json.getString("deviceId");
        }

        // paramErrorMessage fills both the message and desc fields, and the return stops before
        // any request is made.
        if (TextUtils.isEmpty(deviceId)) {
            callback.onCallBack(buildResult(SmartHomeConstant.paramErrorCode, SmartHomeConstant.paramErrorMessage,
                    SmartHomeConstant.paramErrorMessage));
            return;
        }

        // Each element is turned into text with toString, so a number 3 becomes "3". An absent key
        // or a JSON null leaves the list empty, and the empty list is still sent.
        ArrayList<String> paramName = new ArrayList<>();
        if (json.containsKey("paramName")) {
            JSONArray array = json.getJSONArray("paramName");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    paramName.add(array.get(i).toString());
                }
            }
        }
        // Filled the same way as paramName but kept separate. The two lists are not checked
        // against each other for length.
        ArrayList<String> paramIndex = new ArrayList<>();
        if (json.containsKey("paramIndex")) {
            JSONArray array = json.getJSONArray("paramIndex");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    paramIndex.add(array.get(i).toString());
                }
            }
        }

        // The tag joins the endpoint template with the device id, so for deviceId "abc" it ends in
        // "parametersdeviceId=abc".
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/{deviceId}/parametersdeviceId=" + deviceId).build();
        // The request runs on Schedulers.io and results are observed on the Android main thread,
        // so every callback.onCallBack below reaches the bridge from the main thread.
        api.requestWithLists(deviceId, paramName, paramIndex).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object obj, String desc) {
                        // The success object is cast to ResponseBody, so requestWithLists is
                        // relied on to emit a raw body.
                        handleResponse((ResponseBody) obj, desc);
                    }

                    @Override
                    protected void onFailed(int code, String desc) {
                        // The numeric failure code becomes a string, so 500 becomes "500", and
                        // desc fills both text fields.
                        String result = buildResult(code + "", desc, desc);
                        callback.onCallBack(result);
                    }

                    protected void handleResponse(ResponseBody responseBody, String desc) {
                        String result;
                        if (responseBody == null) {
                            result = buildResult(SmartHomeConstant.networkFailureCode, SmartHomeConstant.networkFailureMessage, SmartHomeConstant.networkFailureMessage);
                        } else {
                            try {
                                // OkHttp's string() reads the whole body and closes it, so the
                                // body can be read only once.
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
     * Builds the error reply with org.json rather than fastjson. For ("E", "m", "m") it yields
     * {"resultCode":"E","resultCodeMessage":"m","resultCodeDesc":"m"}. A JSONException is only
     * printed, and whatever fields were already put are still returned.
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
