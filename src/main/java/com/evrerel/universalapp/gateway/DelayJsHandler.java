/*
 * Answers a JS bridge call by running the gateway manager's delay measurement and returning the
 * outcome to the page as a JSON string holding delayMs and isSuccess. The reply is sent from
 * whichever DelayCallback method fires.
 */
package com.evrerel.universalapp.gateway;

import android.text.TextUtils;

import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayJsHandler implements BridgeHandler {
    private static AppLogger logger = AppLogger.getLogger(DelayJsHandler.class
            .getSimpleName());

    @Override
    public void handler(String data, final CallBackFunction callback) {

        GateWayManager.getInstance().measureDelay(new GateWayManager.DelayCallback() {
            @Override
            public void onSuccess(String sum) {
                if(null != callback){
                    // Starts at 0, so an empty or non-numeric success value still reports success
                    // with delayMs 0; "35" gives delayMs 35 and isSuccess true.
                    int delay = 0;
                    if(!TextUtils.isEmpty(sum)){
                        try {
                            delay = Integer.parseInt(sum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onCallBack(buildResultJson(true, delay));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(null != callback){
                    // Failure always reports delayMs -1, and the error message is not passed on.
                    callback.onCallBack(buildResultJson(false, -1));
                }

            }
        });

    }


    /**
     * Both branches write the same two keys; only isSuccess differs. A JSONException is printed,
     * and the object built so far is still logged at debug level and returned.
     */
    private String buildResultJson(boolean isSuccess, int sum) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!isSuccess) {
                jsonObject.put("delayMs", sum);
                jsonObject.put("isSuccess", false);
            } else {
                jsonObject.put("delayMs", sum);
                jsonObject.put("isSuccess", true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.logDebug(jsonObject.toString());
        return jsonObject.toString();

    }
}
