/*
 * Serves the web page's alarm query. It parses the JSON request with fastjson and copies deviceId,
 * startDate and the optional endDate, alertType and locationId into a parameter map. It then
 * fetches alerts on an IO thread and answers on the main thread with the raw response body or a
 * JSON object of resultCode, resultCodeMessage and resultCodeDesc from buildResult. A request
 * without deviceId or startDate gets the parameter error and makes no network call.
 */
package com.evrerel.universalapp.smarthome.bridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.http.repository.SmRequestService;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class DeviceAlarmParamHandler implements BridgeHandler {
    private BridgeWebView webView;
    private SmRequestService repository;

    public DeviceAlarmParamHandler(BridgeWebView webView) {
        this.webView = webView;
        repository = new SmRequestService();
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        JSONObject request = JSON.parseObject(data);
        Map<String, Object> params = new HashMap<>();
        String deviceId = "";
        if (request.containsKey("deviceId")) {
            deviceId = request.getString("deviceId");
            params.put("deviceId", deviceId);
        }
        long startDate;
        if (request.containsKey("startDate")) {
            startDate = request.getLong("startDate");
            params.put("startDate", startDate);
        } else {
            // -1 marks a missing start date, so a request that actually sends -1 is treated as
            // missing too.
            startDate = -1L;
        }
        // Both fields are required: {"deviceId":"d1"} alone skips the request and ends with the
        // parameter error below.
        if (!TextUtils.isEmpty(deviceId) && startDate != -1L) {
            // endDate is checked by value rather than by key, so an explicit null is left out as
            // well.
            if (request.getLong("endDate") != null) {
                params.put("endDate", request.getLong("endDate").longValue());
            }
            if (request.containsKey("alertType")) {
                params.put("alertType", request.getString("alertType"));
            }
            if (request.containsKey("locationId")) {
                params.put("locationId", request.getString("locationId"));
            }
            ObserverTag config = new ObserverTag.ObserverTagBuilder()
                    .setTag("espapi/cloud/json/alerts").build();
            // The request runs on the RxJava IO scheduler and its result is observed on the
            // Android main thread, so the page callback is called there.
            repository.getAlerts(deviceId, startDate, params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SmBaseObserver(config) {
                @Override
                protected void onSuccess(Object result, String message) {
                    onResponse((ResponseBody) result, message);
                }

                @Override
                protected void onFailed(int code, String message) {
                    // The failure code becomes text, so 500 becomes "500", and the message fills
                    // both message and description.
                    String response = buildResult("" + code, message, message);
                    function.onCallBack(response);
                }

                // Not an override; it is reached only through onSuccess, which casts the result to
                // ResponseBody.
                protected void onResponse(ResponseBody responseBody, String message) {
                    String response;
                    if (responseBody == null) {
                        response = buildResult(SmartHomeConstant.networkFailureCode,
                                SmartHomeConstant.networkFailureMessage, SmartHomeConstant.networkFailureMessage);
                    } else {
                        try {
                            // The body is passed to the page unchanged; string() reads all of it.
                            response = responseBody.string();
                        } catch (IOException e) {
                            // A body that cannot be read is reported the same way as a missing
                            // body.
                            response = buildResult(SmartHomeConstant.networkFailureCode,
                                    SmartHomeConstant.networkFailureMessage, SmartHomeConstant.networkFailureMessage);
                        }
                    }
                    function.onCallBack(response);
                }
            });
            // Returning here keeps the parameter-error reply below from being sent as well.
            return;
        }
        function.onCallBack(buildResult(SmartHomeConstant.paramErrorCode,
                SmartHomeConstant.paramErrorMessage, SmartHomeConstant.paramErrorMessage));
    }

    /**
     * Builds the three-field error object with org.json; if a put throws, the exception is printed
     * and the fields already added are still returned.
     */
    private String buildResult(String code, String message, String description) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put("resultCode", code);
            result.put("resultCodeMessage", message);
            result.put("resultCodeDesc", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
