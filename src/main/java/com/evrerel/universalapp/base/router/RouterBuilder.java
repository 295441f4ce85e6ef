/*
 * Describes one navigation: the target class or URI, the extras, the intent flags, the
 * interceptors and their timeout, and the transition options. The constructor sets the sentinel
 * defaults: -1 for flags and animations, and 2000 ms for the timeout. It also guarantees a
 * non-null extras Bundle and interceptor list. navigate passes the builder to the Router
 * singleton. InterceptorChain writes tag on interruption and reads it after the interceptors
 * finish.
 */
package com.evrerel.universalapp.base.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Build for a navigation
 */

public final class RouterBuilder {

    private Class<?> targetClass;

    private boolean isSkipIntercept;
    private int flags;
    // 默认最大拦截时间
    private int timeout;

    private List<Interceptor> interceptors;

    private Bundle extras;

    private Uri uri;

    // inner param
    private Object tag;
    private Bundle optionsCompat;// use for activity jump anim
    /**
     * -1 means unset; Router applies the animations only when both are set.
     */
    private int enterAnim;
    private int exitAnim;


    /**
     * An empty or null path leaves uri null, so navigation then depends on targetClass.
     */
    public RouterBuilder(String path, Bundle bundle) {
        this.flags = -1;
        this.timeout = 2000;
        this.enterAnim = -1;
        this.exitAnim = -1;
        this.interceptors = new ArrayList<>();

        if (!TextUtils.isEmpty(path)) {
            setUri(Uri.parse(path));
        }

        this.extras = (null == bundle) ? new Bundle() : bundle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Bundle getOptionsCompat() {
        return optionsCompat;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public RouterBuilder() {
        this(null, null);
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public boolean isSkipIntercept() {
        return isSkipIntercept;
    }


    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getTimeout() {
        return timeout;
    }

    public Uri getUri() {
        return uri;
    }

    public RouterBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Start activity navigation
     *
     * @param context Context
     * @return Object
     */
    public Object navigate(Context context) {
        // Navigates with no callback, so the outcome is not reported.
        return navigate(context, null);
    }

    /**
     * Start activity with navigation service
     *
     * @param context  Context
     * @param callback NavigationCallback
     * @return Object
     */
    public Object navigate(Context context, NavigationCallback callback) {
        // Passes -1 as the request code, so Router always uses the plain start, never
        // start-for-result.
        return Router.getInstance().navigate(context, this, -1, callback);
    }

    public int getFlags() {
        return flags;
    }

    /**
     * extras is never null because the constructor replaces a null bundle; returns this so calls
     * can be chained.
     */
    public RouterBuilder putExtra(@Nullable String key, @Nullable String string) {
        extras.putString(key, string);
        return this;
    }

    @Override
    public String toString() {
        return "RouterBuilder{" +
                "uri=" + uri +
                ", mBundle=" + extras +
                ", flags=" + flags +
                ", timeout=" + timeout +
                ", isSkipIntercept=" + isSkipIntercept +
                ", optionsCompat=" + optionsCompat +
                ", enterAnim=" + enterAnim +
                ", exitAnim=" + exitAnim +
                "}\n" + super.toString();
    }

}
