/*
 * Reports any non-null response as success with an empty message and a null response as a failure
 * with code "5000001". Unlike SmBaseObserver, it never looks at result codes and keeps
 * BaseObserver's own error handling.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import com.evrerel.universalapp.base.http.retrofit.BaseObserver;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.util.AppLogger;

public abstract class SmDataObserver<T> extends BaseObserver<T> {
    private static final AppLogger logger = AppLogger.getLogger(SmDataObserver.class.getSimpleName());

    public SmDataObserver(ObserverTag observerTag) {
        super(observerTag);
    }

    @Override
    public void onNext(T t) {
        if (t == null) {
            logger.logDebug("response body null");
            onFailed("5000001", "服务器开小差中，请稍后再试！");
        } else {
            onSuccess(t, "");
        }
    }
}
