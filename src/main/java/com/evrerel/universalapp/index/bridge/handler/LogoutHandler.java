/*
 * Clears the login state through the login manager singleton on any bridge call, then answers with
 * an empty string if a callback was given.
 */
package com.evrerel.universalapp.index.bridge.handler;

import com.evrerel.universalapp.login.LoginManager2;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class LogoutHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callback) {
        LoginManager2.getInstance().clearLoginState();
        if (callback != null) {
            callback.onCallBack("");
        }

    }
}
