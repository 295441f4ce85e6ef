/*
 * Fetches user info from the SDK utility singleton and answers the web page with a JSON object
 * holding only city and province. Both fields start as empty strings and are overwritten from the
 * SDK's reply when it parses to an object. The resulting JSON is also logged at debug level.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class UserInfoHandler implements BridgeHandler {
    private static AppLogger logger = AppLogger.getLogger(UserInfoHandler.class.getSimpleName());

    @Override
    public void handler(String data, final CallBackFunction callback) {
        CmccPublicSdkUtil.getInstance().getUserInfo(new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
            @Override
            public void responseCallBack(String s) {
                try {
                    String city = "";
                    String province = "";
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        if (jsonObject != null) {
                            // A reply lacking either key sets that field to null. By default
                            // fastjson leaves null values out of the output, so the page may get
                            // {} or only one key.
                            city = jsonObject.getString("city");
                            province = jsonObject.getString("province");
                        }
                    }
                    JSONObject json = new JSONObject();
                    json.put("city", city);
                    json.put("province", province);

                    if (callback != null) {
                        callback.onCallBack(json.toJSONString());
                    }
                    logger.logDebug(json.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onCallBack("");
                    }
                }

            }
        });
    }
}
