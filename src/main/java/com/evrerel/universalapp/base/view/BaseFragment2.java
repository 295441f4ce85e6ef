/*
 * Fits the lazy-loading fragment base to the BaseView contract. While attached it keeps the host
 * activity, and it sends toast, network-error and loading calls to BaseLazyFragment helpers. It
 * also turns a generic event into an RxLifecycle transformer for a FragmentEvent.
 */
package com.evrerel.universalapp.base.view;

import android.app.Activity;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * fragment基类
 */
public abstract class BaseFragment2 extends BaseLazyFragment implements BaseView {

    // 容器View
    protected ContainerView host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // host is set only under a ZBaseActivity, so under any other activity it stays null and
        // must be checked before use.
        if (activity instanceof ZBaseActivity) {
            host = (ContainerView) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != host) {
            host = null;
        }
    }

    @Override
    public void showToast(String info) {
        showToastMessage(info);
    }

    @Override
    public void showNetError(View.OnClickListener listener) {
        showLoadingState(true, listener);
    }

    @Override
    public void showErrorMessage(String s) {
        // showLoading does nothing in BaseLazyFragment unless a subclass overrides it, and
        // hideLoading takes the same path, so neither touches the network error view.
        showLoading(true, s);
    }

    @Override
    public void hideLoading() {
        showLoading(false, null);
    }

    @CheckResult
    @NonNull
    @Override
    public final <T, R> LifecycleTransformer<T> bindLifecycle(@NonNull R event) {
        if (!(event instanceof FragmentEvent)) {
            throw new IllegalArgumentException("event must be instanceof FragmentEvent");
        }
        return bindUntilEvent((FragmentEvent) event);
    }
}
