package com.evrerel.universalapp.index.bridge.handler;

import com.evrerel.universalapp.login.LoginManager2;
import com.github.lzyzsd.jsbridge.a;
import com.github.lzyzsd.jsbridge.d;

public class LogoutHandler implements a {

    @Override
    public void a(String data, d callback) {
        LoginManager2.getInstance().clearLoginState();
        if (callback != null) {
            callback.a("");
        }

    }
}
