/*
 * Base response bean whose primitive resultCode reads 0 when it is never set, the same value that
 * means success, plus an optional message string.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * Andlink 云端响应的公共部分：resultCode（0 为成功，2 为 API_KEY 失效）和 resultCodeMessage。
 */
public class SmBaseEntity {
    private int resultCode;
    private String resultCodeMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCodeMessage() {
        return resultCodeMessage;
    }

    public void setResultCodeMessage(String resultCodeMessage) {
        this.resultCodeMessage = resultCodeMessage;
    }
}
