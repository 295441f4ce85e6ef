/*
 * Immutable bundle of per-request UI options for BaseObserver: the page to update, a click
 * listener for the net-error view, and switches for loading and net-error display, both on by
 * default. Instances come from ObserverTagBuilder.
 */
package com.evrerel.universalapp.base.http.retrofit;

import android.view.View;

import com.evrerel.universalapp.base.view.BaseView;

import java.lang.ref.WeakReference;

public class ObserverTag {

    private WeakReference<BaseView> viewRef;
    private View.OnClickListener clickListener;
    private String tag;
    private boolean showLoading = true;
    private boolean showNetError = true;

    public ObserverTag(ObserverTagBuilder builder) {
        // The view is wrapped weakly so a pending request does not keep a closed page alive; get()
        // may then return null.
        this.viewRef = new WeakReference<>(builder.view);
        this.clickListener = builder.clickListener;
        this.tag = builder.tag;
        this.showLoading = builder.showLoading;
        this.showNetError = builder.showNetError;
    }

    public WeakReference<BaseView> getViewRef() {
        return viewRef;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowNetError() {
        return showNetError;
    }

    public static final class ObserverTagBuilder {
        private BaseView view;
        private View.OnClickListener clickListener;
        private String tag;
        private boolean showLoading = true;
        private boolean showNetError = true;

        /**
         * Only the tag can be set here; the other builder fields keep their defaults.
         */
        public ObserverTagBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ObserverTag build() {
            return new ObserverTag(this);
        }
    }
}
