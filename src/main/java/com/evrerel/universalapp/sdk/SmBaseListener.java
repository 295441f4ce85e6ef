/*
 * Callback pair for a request's success or failure, each with a sequence id.
 */
package com.evrerel.universalapp.sdk;

public interface SmBaseListener<T> {
    /**
     * 通用接口请求成功返回
     */
    public void onSuccess(int seqId, T result);

    /**
     * 通用接口请求失败返回
     */
    public void onFailure(int seqId, T errorString);
}
