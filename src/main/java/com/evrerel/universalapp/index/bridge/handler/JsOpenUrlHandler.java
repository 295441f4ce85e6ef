package com.evrerel.universalapp.index.bridge.handler;

import com.github.lzyzsd.jsbridge.a;

public interface JsOpenUrlHandler extends a {
    void execute(String url);
}
