package com.evrerel.universalapp.index.bridge.handler;

import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.a;
import com.github.lzyzsd.jsbridge.d;

public class ShowViewHandler implements a {
    private ViewGroup container;

    public ShowViewHandler(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void a(String data, d callback) {
        if (container != null && container.getChildCount() != 0) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
