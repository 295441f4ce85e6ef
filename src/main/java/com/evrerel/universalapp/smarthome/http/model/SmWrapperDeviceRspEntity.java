/*
 * Device list reply extending SmBaseEntity with a list of SmartHomeDevice, the same element type
 * the single-device reply carries alone.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import java.util.List;

/**
 * 设备列表响应。
 */
public class SmWrapperDeviceRspEntity extends SmBaseEntity {
    private List<SmartHomeDevice> devices;

    public List<SmartHomeDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<SmartHomeDevice> devices) {
        this.devices = devices;
    }
}
