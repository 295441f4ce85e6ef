/*
 * Fixes SmBaseListener's payload to String, so failures carry a String error text.
 */
package com.evrerel.universalapp.sdk;

public interface SmGeneralListener extends SmBaseListener<String> {
    /**
     * 通用接口请求成功返回
     */
    @Override
    public void onSuccess(int seqId, String result);

    /**
     * 通用接口请求失败返回
     */
    @Override
    public void onFailure(int seqId, String errorString);
}
