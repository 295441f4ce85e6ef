/*
 * Starts a QR scan through the SDK utility singleton and answers the web page with a JSON status
 * and the scanned text. The SDK's reply is moved onto the Android main thread with a one-item
 * RxJava stream before the callback fires. There it is reduced to a status, which defaults to
 * "-1", plus the scan text when present.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.text.TextUtils;

import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class QrScanHandler implements BridgeHandler {
    @Override
    public void handler(String data, final CallBackFunction callback) {

        // Without a callback there is nobody to answer, so the scan is not started at all.
        if (callback == null) {
            return;
        }
        CmccPublicSdkUtil.getInstance().qrScan(new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
            @Override
            public void responseCallBack(final String s) {
                // the scan result is handed to the web page on the main thread
                Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        // These defaults stand when the reply is empty or not valid JSON, so the
                        // page then gets status "-1" with no scanStr.
                        String status = "-1";
                        String scanStr = "";
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                status = json.optString("status", "-1");
                                scanStr = json.optString("scanStr", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onCallBack(buildScanResult(status, scanStr));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

            }
        });
    }

    /**
     * scanStr is left out entirely when empty: status "0" with text "abc" gives both keys, while
     * an empty scan gives only status.
     */
    private String buildScanResult(String status, String scanStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            if (!TextUtils.isEmpty(scanStr)) {
                jsonObject.put("scanStr", scanStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
