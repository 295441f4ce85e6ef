/*
 * Bind reply extending SmBaseEntity; its only added field is the device id string.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * 绑定设备的响应。
 */
public class SmWrapperBindRspEntity extends SmBaseEntity {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
