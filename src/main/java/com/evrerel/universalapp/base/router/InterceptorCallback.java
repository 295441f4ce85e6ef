/*
 * Lets an interceptor pass the route on, or stop it with an optional cause.
 */
package com.evrerel.universalapp.base.router;

public interface InterceptorCallback {
    void onContinue(RouterBuilder routerBuilder);

    void onInterrupted(Throwable exception);
}
