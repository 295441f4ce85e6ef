/*
 * Single-device reply extending SmBaseEntity with one SmartHomeDevice; the device list reply holds
 * the same type in a list.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;

/**
 * 单个设备的响应。
 */
public class SmWrapperDeviceEntity extends SmBaseEntity {
    private SmartHomeDevice deviceInfo;

    public SmartHomeDevice getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(SmartHomeDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
