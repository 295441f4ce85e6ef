/*
 * Cloud request callback that pairs a message with an untyped payload, on success and on failure
 * alike.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 云端请求结果回调。
 */
public interface SmCallBackListener {
    void onSuccess(String message, Object data);

    void onFailure(String message, Object data);
}
