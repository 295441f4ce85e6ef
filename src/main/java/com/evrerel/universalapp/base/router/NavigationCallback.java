/*
 * Reports how a navigation ended: the activity was started, starting it threw, or an interceptor
 * stopped it.
 */
package com.evrerel.universalapp.base.router;

/**
 * 跳转回调接口
 */

public interface NavigationCallback {

    void onSuccess(final RouterBuilder routerBuilder);

    void onError(final RouterBuilder routerBuilder);

    void onInterrupt(final RouterBuilder routerBuilder);
}
