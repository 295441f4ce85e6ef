/*
 * Request callback like the single-payload one, but success carries two independently typed
 * values.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 返回两份数据的请求回调。
 */
public interface OnRequestDataListener2<A, B> {
    void onSuccess(A first, B second);

    void onFailed(String errorHint);
}
