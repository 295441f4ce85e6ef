/*
 * One navigation check that reports its decision through the given callback.
 */
package com.evrerel.universalapp.base.router;

public interface Interceptor {
    void intercept(RouterBuilder routerBuilder, InterceptorCallback callback);
}
