package com.evrerel.universalapp.index.bridge.handler;

import com.github.lzyzsd.jsbridge.a;
import com.github.lzyzsd.jsbridge.d;

public class UnsupportedHandler implements a {

    @Override
    public void a(String data, d callback) {
        if (callback != null) {
            callback.a("not support this way to call native method !");
        }
    }
}
