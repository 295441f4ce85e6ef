/*
 * Base presenter holding the view and Context given at construction, with empty onPause, onResume
 * and onDestroy for subclasses to override; TAG is the runtime subclass's simple name.
 */
package com.fenvato.common.base;

import android.content.Context;

/**
 * MVP 中 Presenter 的基类：持有界面 view 和 context，跟随界面的生命周期
 */
public abstract class BasePresenter<V> implements Lifecycle {

    protected final String TAG = getClass().getSimpleName();
    protected V view;
    protected Context context;

    public BasePresenter(V view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
