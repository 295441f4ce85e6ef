/*
 * Response bean with a result code and two gateway address strings. resultCode is a boxed Integer,
 * so it stays null when the response lacks it, and unboxing it into an int without a null check
 * throws NullPointerException.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * 云网关地址响应。
 */
public class SmAndlinkGwAddressEntity {
    private Integer resultCode;
    private String gwAddress;
    private String gwAddress2;

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public String getGwAddress() {
        return gwAddress;
    }

    public void setGwAddress(String gwAddress) {
        this.gwAddress = gwAddress;
    }

    public String getGwAddress2() {
        return gwAddress2;
    }

    public void setGwAddress2(String gwAddress2) {
        this.gwAddress2 = gwAddress2;
    }
}
