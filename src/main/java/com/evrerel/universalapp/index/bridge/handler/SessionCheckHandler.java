/*
 * Asks the SDK utility singleton whether the session is still valid and answers the web page
 * accordingly. A status of "0" in the SDK's JSON reply sends back a JSON object of user fields.
 * Any other status, an empty reply or unparsable JSON sends an empty string and then tells the SDK
 * the session is invalid. Answers are posted to the Android main thread through sendResult.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.text.TextUtils;

import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class SessionCheckHandler implements BridgeHandler {
    @Override
    public void handler(String data, final CallBackFunction callback) {
        CmccPublicSdkUtil.getInstance().checkSession(new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
            @Override
            public void responseCallBack(String s) {
                // Starts at "1" so that an empty or malformed reply is treated as not online.
                String status = "1";
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        status = json.optString("status", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("0".equals(status)) {  // 在线
                    sendResult(callback, buildUserJson());
                } else {
                    // The empty answer is only queued for the main thread, so the sessionInvalid
                    // call below may run before the page receives it; the SDK's reply to that call
                    // is ignored.
                    sendResult(callback, "");
                    notifySessionInvalid(callback);
                }
            }
        });

    }

    private void notifySessionInvalid(CallBackFunction callback) {
        CmccPublicSdkUtil.getInstance().sessionInvalid(new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
            @Override
            public void responseCallBack(String s) {

            }
        });
    }

    /**
     * Delivers the result to the web page on the main thread.
     */
    private void sendResult(final CallBackFunction callback, final String jsonStr) {
        // A null callback drops the result silently. Otherwise the one-item stream delivers
        // jsonStr on the main thread, and errors go to an empty consumer that discards them.
        if (callback == null) {
            return;
        }
        Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {
                callback.onCallBack(jsonStr);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Builds the user JSON from the UserInfo2 singleton; when that singleton is null, only uid is
     * written. A JSONException from any put returns an empty string instead of a partial object.
     */
    private String buildUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", AppConfig.apkPath);
            UserInfo2 userInfo = UserInfo2.getInstance();
            if (userInfo != null) {
                jsonObject.put("passId", userInfo.getRealName());
                jsonObject.put("mobileNumber", userInfo.getUserId());
                jsonObject.put("nickname", userInfo.getNickname());

                jsonObject.put("province", userInfo.getProvince());
                jsonObject.put("provCode", userInfo.getDeviceType());
                jsonObject.put("city", userInfo.getBirthday());
                jsonObject.put("cityCode", userInfo.getAddress());
                jsonObject.put("headImg", userInfo.getHeadImg());
                jsonObject.put("sex", userInfo.getSex());
                jsonObject.put("bob", userInfo.getBob());
                jsonObject.put("location", userInfo.getSecret());

                jsonObject.put("registerTime", userInfo.getOccupation());
                jsonObject.put("updateTime", userInfo.getHobby());
                jsonObject.put("syncTime", userInfo.getToken());
                // sessionId comes from the context holder rather than the user object, yet it is
                // only written when the user object exists.
                jsonObject.put("sessionId", AppContextHolder.getInstance().getSessionId());
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
