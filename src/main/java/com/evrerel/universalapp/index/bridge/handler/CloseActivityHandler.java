package com.evrerel.universalapp.index.bridge.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.a;
import com.github.lzyzsd.jsbridge.d;

public class CloseActivityHandler implements a {
    private Activity activity;

    public CloseActivityHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String data, d callback) {
        if (activity != null) {
            activity.finish();
        }
    }
}
