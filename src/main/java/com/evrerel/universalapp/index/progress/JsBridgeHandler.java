/*
 * Contract for a web page bridge: load, URL-change and destroy hooks, plus JSON messages answered
 * through a CallBackFunction.
 */
package com.evrerel.universalapp.index.progress;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface JsBridgeHandler {

    void onLoad();

    void onUrlChanged(String url);

    /**
     * @param jsonMsg json信息
     * @param function 供WebView内部调用的返回信息
     */
    void callHandler(String jsonMsg, CallBackFunction function);

    void onDestroy();
}
