/*
 * Login result callback with one success path and two failure paths; each path carries a message.
 */
package com.evrerel.universalapp.sdk;

/**
 * 登录结果回调。onFailed 为服务器或网络给出的失败（错误码、信息），onException 为响应异常。
 */
public interface LoginCallback {
    void onSuccess(String message);

    void onFailed(String code, String message);

    void onException(String code, String message);
}
