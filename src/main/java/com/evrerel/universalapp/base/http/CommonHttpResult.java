/*
 * Generic holder for one server response: a string code, a message and a typed data payload, each
 * filled and read through plain setters and getters with no checks.
 */
package com.evrerel.universalapp.base.http;

/**
 * 基础服务器的响应：code（"1000000" 为成功）、message 和 data。
 */
public class CommonHttpResult<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
