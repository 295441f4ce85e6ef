/*
 * Generic one-method callback that hands a single typed result to the caller.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 单个结果的回调，失败时结果为 null。
 */
public interface GetResultListener<T> {
    void getResult(T result);
}
