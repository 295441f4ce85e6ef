/*
 * Generic request callback: a typed payload on success, a text hint on failure.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 请求数据回调。
 */
public interface OnRequestDataListener<T> {
    void onSuccess(T data);

    void onFailed(String errorHint);
}
